package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Comments on articles and games: the list, posting, praising and deleting. */
class CommentApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // Page 1 has the (up to 3) most praised as hot ones; every page 10 of the newest.
        server.route("/comment/newCmtList", p -> {
            List<Db.Comment> all = db.comments.stream()
                    .filter(c -> c.articleId.equals(p.get("articleId")))
                    .collect(Collectors.toList());
            List<Db.Comment> hot = new ArrayList<>();
            if ("1".equals(p.getOrDefault("page", "1"))) {
                hot = all.stream().filter(c -> praise(c) > 0)
                        .sorted(Comparator.comparingInt(CommentApi::praise).reversed())
                        .limit(3).collect(Collectors.toList());
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hotCmtList", hot.stream().map(c -> comment(db, c)).collect(Collectors.toList()));
            data.put("normalCmtList", LocalServer.page(all, p).stream().map(c -> comment(db, c)).collect(Collectors.toList()));
            return data;
        });
        // Stores the comment and answers it; each @nickname of a user gets a type "2" message.
        server.route("/comment/publishComment", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            String content = p.getOrDefault("content", "").trim();
            if (content.isEmpty()) {
                throw new LocalServer.Refusal("评论内容不能为空");
            }
            Db.Comment comment = new Db.Comment();
            comment.commentId = String.valueOf(db.comments.stream().mapToInt(c -> Integer.parseInt(c.commentId)).max().orElse(5000) + 1);
            comment.articleId = p.getOrDefault("articleId", "");
            comment.uid = user.uid;
            comment.content = content;
            comment.time = Db.now();
            comment.praiseNum = "0";
            comment.star = p.getOrDefault("star", "");
            db.comments.add(0, comment);
            for (Db.User mentioned : db.users) {
                if (content.contains("@" + mentioned.nickName)) {
                    db.message(mentioned.uid, "2", user, content).articleId = comment.articleId;
                }
            }
            GameApi.rate(db, comment);
            NewsApi.notifyAuthor(db, user, comment);
            return comment(db, comment);
        });
        // The comment screen: a user praises a comment once; only its writer deletes it.
        server.route("/comment/praise", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.Comment comment = known(db, p.get("commentId"));
            if (comment.praisedBy.contains(user.uid)) {
                throw new LocalServer.Refusal("已经赞过了");
            }
            comment.praisedBy.add(user.uid);
            comment.praiseNum = String.valueOf(praise(comment) + 1);
            return comment(db, comment);
        });
        server.route("/comment/delete", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.Comment comment = known(db, p.get("commentId"));
            if (!comment.uid.equals(user.uid)) {
                throw new LocalServer.Refusal("只能删除自己的评论");
            }
            db.comments.remove(comment);
            return null;
        });
    }

    private static Db.Comment known(Db db, String commentId) throws LocalServer.Refusal {
        return db.comments.stream().filter(c -> c.commentId.equals(commentId)).findFirst()
                .orElseThrow(() -> new LocalServer.Refusal("评论不存在"));
    }

    private static int praise(Db.Comment comment) {
        return Integer.parseInt(comment.praiseNum);
    }

    /** NormalComment of the app, with the author's current name and avatar. */
    static Map<String, Object> comment(Db db, Db.Comment comment) {
        Db.User user = db.user(comment.uid);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("commentId", comment.commentId);
        item.put("uid", comment.uid);
        item.put("nickName", user.nickName);
        item.put("headPic", user.headPic);
        item.put("content", comment.content);
        item.put("time", comment.time);
        item.put("praiseNum", comment.praiseNum);
        item.put("star", comment.star);
        return item;
    }
}

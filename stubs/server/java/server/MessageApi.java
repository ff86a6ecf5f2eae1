package server;

import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Topics, the editor's picks and the user's messages. */
class MessageApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // A topic (parameter spelt "speicalId") and a page of its articles.
        server.route("/news/specialList", p -> {
            Db.Topic topic = db.topics.stream().filter(t -> t.id.equals(p.get("speicalId"))).findFirst()
                    .orElseThrow(() -> new LocalServer.Refusal("专题不存在"));
            Map<String, Object> info = new LinkedHashMap<>();
            info.put("articleId", topic.id);
            info.put("banner", topic.banner);
            info.put("notice", topic.notice);
            info.put("articleNum", String.valueOf(topic.articles.size()));
            info.put("shareTitle", topic.shareTitle);
            info.put("shareDesc", topic.shareDesc);
            info.put("shareUrl", topic.shareUrl);
            info.put("shareImg", topic.shareImg);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("articleInfo", info);
            data.put("newsList", LocalServer.page(topic.articles, p).stream()
                    .map(db::article).map(NewsApi::entity).collect(Collectors.toList()));
            return data;
        });
        // All picks, newest first.
        server.route("/news/newEditorCmd", p -> db.picks.stream()
                .sorted(Comparator.comparingLong((Db.Pick pick) -> Long.parseLong(pick.exactTime)).reversed())
                .collect(Collectors.toList()));
        // A page of the user's messages of a type, newest first (the list keeps them so); no uid: none.
        server.route("/my/informMsg", p -> {
            List<Map<String, Object>> list = db.messages.stream()
                    .filter(m -> m.toUid.equals(p.get("uid")) && m.type.equals(p.get("type")))
                    .map(m -> message(db, m)).collect(Collectors.toList());
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("msgList", LocalServer.page(list, p));
            return data;
        });
    }

    /** MsgList of the app: the sender's current name and avatar, the article's current type and title. */
    private static Map<String, Object> message(Db db, Db.Message message) {
        Db.User from = db.user(message.uid);
        Db.Article article = db.article(message.articleId);
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("uid", message.uid);
        item.put("nickName", from != null ? from.nickName : message.nickName);
        item.put("headPic", from != null ? from.headPic : message.headPic);
        item.put("content", message.content);
        item.put("time", message.time);
        item.put("articleId", message.articleId);
        item.put("articleType", article != null ? article.articleType : message.articleType);
        item.put("articleTitle", article != null ? article.title : message.articleTitle);
        return item;
    }
}

package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Articles: the detail page, the daily read task, and the author's message about a new comment. */
class NewsApi {
    static final String READ_TASK = "阅读文章";

    static void register(LocalServer server) {
        Db db = server.db;
        // The article as a whole HTML page, with live counts, the reader's collect, related articles and its ads.
        server.route("/news/newArcDetail", p -> {
            Db.Article article = db.article(p.getOrDefault("articleId", ""));
            if (article == null) {
                throw new LocalServer.Refusal("文章不存在");
            }
            String uid = p.get("uid");
            Db.User author = db.user(article.authorId);
            List<Db.Ad> middle = ads(db, article, "middle");
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("articleId", article.articleId);
            data.put("articleType", article.articleType);
            data.put("articleContent", page(article, middle.isEmpty() ? null : middle.get(0)));
            data.put("authorId", author.uid);
            data.put("authorName", author.nickName);
            data.put("authorHeadPic", author.headPic);
            data.put("commentNum", String.valueOf(db.comments.stream().filter(c -> c.articleId.equals(article.articleId)).count()));
            data.put("shareNum", article.shareNum);
            data.put("isCollect", db.collects.stream().anyMatch(c -> c.uid.equals(uid) && c.articleId.equals(article.articleId)));
            data.put("commentControl", "1");
            data.put("recommendControl", "1");
            data.put("aboutList", db.articles.stream().filter(a -> a != article).limit(5).map(NewsApi::entity).collect(Collectors.toList()));
            data.put("adList", ads(db, article, "bottom"));
            data.put("topAdInfo", ads(db, article, "top").stream().findFirst().orElse(null));
            data.put("detailMiddleAdInfo", middle);
            data.put("imgUrl", article.image);
            data.put("shareTitle", article.title);
            data.put("shareDesc", article.source);
            data.put("shareUrl", "http://www.news.example/article/" + article.articleId);
            data.put("shareImg", article.image);
            return data;
        });
        // The reader's army state; the read task can be claimed once a day, and this call claims it.
        server.route("/my/read", p -> {
            String uid = p.get("uid");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            Map<String, Object> task = new LinkedHashMap<>();
            task.put("name", READ_TASK);
            task.put("isGetTask", uid == null || !today.equals(db.readTasks.get(uid)));
            if (uid != null) {
                db.readTasks.put(uid, today);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isArmy", uid != null && db.armyOf(uid) != null);
            data.put("tasks", List.of(task));
            return data;
        });
    }

    /** A comment by user on an article tells its author (a type "1" message), unless it is the author's own. */
    static void notifyAuthor(Db db, Db.User user, Db.Comment comment) {
        Db.Article article = db.article(comment.articleId);
        if (article == null || article.authorId.equals(user.uid)) {
            return;
        }
        Db.Message message = db.message(article.authorId, "1", user, comment.content);
        message.articleId = article.articleId;
        message.articleType = article.articleType;
        message.articleTitle = article.title;
    }

    private static List<Db.Ad> ads(Db db, Db.Article article, String place) {
        return db.ads.stream().filter(a -> a.articleId.equals(article.articleId) && a.place.equals(place)).collect(Collectors.toList());
    }

    /**
     * The article's page: title, source and body. Shop images are marked isShop; a middle ad gets a placeholder
     * (id "cont", the ad's height) halfway through the body, and the page tells the app where it is once laid out.
     */
    private static String page(Db.Article article, Db.Ad middleAd) {
        String body = article.content;
        if ("15".equals(article.articleType)) {
            body = body.replace("<img ", "<img isShop=\"1\" ");
        }
        if (middleAd != null) {
            int cut = body.indexOf("</p>", body.length() / 2);
            cut = cut < 0 ? body.length() : cut + 4;
            body = body.substring(0, cut) + "<div id=\"cont\" style=\"height:" + (middleAd.height + 60) + "px\"></div>" + body.substring(cut)
                    + "<script>window.addEventListener('load',function(){"
                    + "window.imagelistner.addADView(document.getElementById('cont').offsetTop);});</script>";
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                + "<style>body{margin:12px;line-height:1.6}img{max-width:100%;height:auto}</style></head><body>"
                + "<h2>" + article.title + "</h2><p>" + article.source + " " + article.time + "</p>" + body + "</body></html>";
    }

    /** The NewsEntity of a list row. */
    static Map<String, Object> entity(Db.Article article) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("articleId", article.articleId);
        item.put("articleType", article.articleType);
        item.put("title", article.title);
        item.put("image", article.image);
        item.put("source", article.source);
        item.put("time", article.time);
        item.put("sourceType", article.sourceType);
        item.put("gameId", article.gameId);
        return item;
    }
}

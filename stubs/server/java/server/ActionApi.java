package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** A user's actions on articles and users: collect, report, block, and the blacklist. */
class ActionApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // Add ("1") or remove ("2") an article in the user's collects.
        server.route("/my/collect", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            String articleId = p.getOrDefault("articleId", "");
            if (articleId.isEmpty()) {
                throw new LocalServer.Refusal("文章不存在");
            }
            db.collects.removeIf(c -> c.uid.equals(user.uid) && c.articleId.equals(articleId));
            if (!"1".equals(p.get("type"))) {
                return "已取消收藏";
            }
            Db.Collect collect = new Db.Collect();
            collect.uid = user.uid;
            collect.articleId = articleId;
            db.collects.add(collect);
            return "收藏成功";
        });
        // A report is stored; logged-out readers may report too.
        server.route("/news/report", p -> {
            Db.Report report = new Db.Report();
            report.uid = db.user(p.getOrDefault("uid", "")) == null ? null : p.get("uid");
            report.articleId = p.get("articleId");
            report.type = p.get("type");
            report.source = p.get("source");
            report.reason = p.getOrDefault("reason", "");
            if (report.reason.isEmpty()) {
                throw new LocalServer.Refusal("请选择举报原因");
            }
            report.time = Db.now();
            db.reports.add(report);
            return "举报成功，我们会尽快处理";
        });
        // Block ("1") or unblock ("2") a user; the answer is the state after it.
        server.route("/my/black", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.User other = db.user(p.getOrDefault("toUid", ""));
            if (other == null) {
                throw new LocalServer.Refusal("用户不存在");
            }
            if (other == user) {
                throw new LocalServer.Refusal("不能拉黑自己");
            }
            boolean block = "1".equals(p.get("type"));
            db.blacklist.removeIf(b -> b.uid.equals(user.uid) && b.toUid.equals(other.uid));
            if (block) {
                Db.Black black = new Db.Black();
                black.uid = user.uid;
                black.toUid = other.uid;
                black.time = Db.now();
                db.blacklist.add(0, black);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("isBlack", block ? "1" : "0");
            return data;
        });
        // The users uid blocked, newest first; paged, or all with getAll=1. Unknown uid ("0"): none.
        server.route("/my/blackList", p -> {
            String uid = p.getOrDefault("uid", "");
            List<Map<String, Object>> list = db.blacklist.stream()
                    .filter(b -> b.uid.equals(uid))
                    .map(b -> {
                        Db.User blocked = db.user(b.toUid);
                        Map<String, Object> item = new LinkedHashMap<>();
                        item.put("uid", blocked.uid);
                        item.put("nickName", blocked.nickName);
                        item.put("headPic", blocked.headPic);
                        item.put("time", b.time);
                        return item;
                    })
                    .collect(Collectors.toList());
            return "1".equals(p.get("getAll")) ? list : LocalServer.page(list, p);
        });
    }
}

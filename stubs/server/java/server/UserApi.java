package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Users and follows, home pages, profile edits and medals. */
class UserApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // Login by nickname; a new nickname makes a new user.
        server.route("/user/login", p -> {
            String nickName = p.getOrDefault("nickName", "").trim();
            if (nickName.isEmpty()) {
                throw new LocalServer.Refusal("请输入昵称");
            }
            Db.User user = db.users.stream().filter(u -> u.nickName.equals(nickName)).findFirst().orElse(null);
            if (user == null) {
                user = new Db.User();
                user.uid = String.valueOf(1001 + db.users.size());
                user.nickName = nickName;
                user.headPic = "/static/img/pic5.png";
                user.signature = "";
                db.users.add(user);
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user", userInfo(db, user, null));
            data.put("token", "token-" + user.uid);
            return data;
        });
        // A user's follows ("0") or fans ("1"), each with the viewer's follow status.
        server.route("/my/attentionList", p -> {
            String toUid = p.getOrDefault("toUid", "");
            boolean fans = "1".equals(p.get("type"));
            List<Map<String, Object>> list = db.follows.stream()
                    .filter(f -> (fans ? f.toUid : f.uid).equals(toUid))
                    .map(f -> userInfo(db, db.user(fans ? f.uid : f.toUid), p.get("uid")))
                    .collect(Collectors.toList());
            return LocalServer.page(list, p);
        });
        // A user's home page as the viewer (uid) sees it, with the first page of each tab.
        server.route("/my/personalHome", p -> {
            Db.User user = db.user(p.getOrDefault("toUid", ""));
            if (user == null) {
                throw new LocalServer.Refusal("用户不存在");
            }
            String viewer = p.get("uid");
            Db.Army army = db.armyOf(user.uid);
            Map<String, Object> home = new LinkedHashMap<>();
            home.put("articleId", user.uid);
            home.put("shareTitle", user.nickName + "的主页");
            home.put("shareDesc", user.signature);
            home.put("shareImg", user.headPic);
            home.put("shareUrl", "http://app.newsapp.example/user/" + user.uid);
            home.put("nickName", user.nickName);
            home.put("headPic", user.headPic);
            home.put("signature", user.signature);
            home.put("rankName", user.rankName);
            home.put("rankIcon", user.rankIcon);
            home.put("militaryTime", user.militaryTime);
            home.put("vip", user.vip);
            home.put("isForbid", user.isForbid);
            home.put("isAuthor", user.isAuthor);
            home.put("isBlack", db.blacklist.stream().anyMatch(b -> b.uid.equals(viewer) && b.toUid.equals(user.uid)) ? "1" : "0");
            home.put("gid", army == null ? "" : army.gid);
            home.put("armyGroup", army == null ? "" : army.name);
            home.put("warZone", user.warZone);
            home.put("militaryServices", user.militaryServices);
            home.put("fans", String.valueOf(db.follows.stream().filter(f -> f.toUid.equals(user.uid)).count()));
            home.put("follows", String.valueOf(db.follows.stream().filter(f -> f.uid.equals(user.uid)).count()));
            home.put("isAttention", viewer == null ? "0" : db.attention(viewer, user.uid));
            home.put("honourIconList", db.medals.stream().filter(m -> m.owners.contains(user.uid))
                    .map(m -> m.icon).collect(Collectors.toList()));
            home.put("navList", List.of(nav("0", "评论", true), nav("1", "文章", false)));
            home.putAll(personalList(db, Map.of("toUid", user.uid, "navType", "0")));
            home.putAll(personalList(db, Map.of("toUid", user.uid, "navType", "1")));
            return home;
        });
        // A page of a user's comments (navType "0") or articles (any other tab).
        server.route("/my/personalList", p -> personalList(db, p));
        // Follow ("1") or unfollow ("2"); a follow tells the user with a notice. Answers the status after it.
        server.route("/my/follow", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.User other = db.user(p.getOrDefault("toUid", ""));
            if (other == null) {
                throw new LocalServer.Refusal("用户不存在");
            }
            if (other == user) {
                throw new LocalServer.Refusal("不能关注自己");
            }
            if (!"1".equals(p.get("type"))) {
                db.follows.removeIf(f -> f.uid.equals(user.uid) && f.toUid.equals(other.uid));
            } else if (!db.follows(user.uid, other.uid)) {
                Db.Follow follow = new Db.Follow();
                follow.uid = user.uid;
                follow.toUid = other.uid;
                db.follows.add(follow);
                db.message(other.uid, "3", user, user.nickName + " 关注了你");
            }
            return Map.of("status", db.attention(user.uid, other.uid));
        });
        // Changes the user's nickname (unique, not empty) and/or signature.
        server.route("/my/updateInfo", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            if (p.containsKey("nickName")) {
                String nickName = p.get("nickName").trim();
                if (nickName.isEmpty()) {
                    throw new LocalServer.Refusal("昵称不能为空");
                }
                if (db.users.stream().anyMatch(u -> u != user && u.nickName.equals(nickName))) {
                    throw new LocalServer.Refusal("昵称已被使用");
                }
                user.nickName = nickName;
            }
            if (p.containsKey("signature")) {
                user.signature = p.get("signature").trim();
            }
            return userInfo(db, user, null);
        });
        // Every medal, marked got when the user has it.
        server.route("/army/medalList", p -> db.medals.stream().map(m -> {
            Map<String, Object> medal = new LinkedHashMap<>();
            medal.put("name", m.name);
            medal.put("icon", m.icon);
            medal.put("got", m.owners.contains(p.get("uid")));
            return medal;
        }).collect(Collectors.toList()));
    }

    private static Map<String, Object> nav(String navType, String name, boolean selected) {
        Map<String, Object> nav = new LinkedHashMap<>();
        nav.put("navType", navType);
        nav.put("name", name);
        nav.put("selected", selected);
        return nav;
    }

    /** {cmtList} of the user's comments, newest first, or {newsList} of the articles they wrote; one page. */
    private static Map<String, Object> personalList(Db db, Map<String, String> p) {
        String uid = p.getOrDefault("toUid", "");
        Map<String, Object> data = new LinkedHashMap<>();
        if ("0".equals(p.get("navType"))) {
            data.put("cmtList", LocalServer.page(db.comments.stream().filter(c -> c.uid.equals(uid))
                    .map(c -> CommentApi.comment(db, c)).collect(Collectors.toList()), p));
        } else {
            data.put("newsList", LocalServer.page(db.articles.stream().filter(a -> uid.equals(a.authorId))
                    .map(NewsApi::entity).collect(Collectors.toList()), p));
        }
        return data;
    }

    /** UserInfor of the app, with isAttention as the viewer sees the user. */
    static Map<String, Object> userInfo(Db db, Db.User user, String viewer) {
        Map<String, Object> info = new LinkedHashMap<>();
        info.put("uid", user.uid);
        info.put("nickName", user.nickName);
        info.put("headPic", user.headPic);
        info.put("signature", user.signature);
        info.put("isAttention", viewer == null ? "0" : db.attention(viewer, user.uid));
        return info;
    }
}

package server;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Users and follows. */
class UserApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // I1: login by nickname; a new nickname makes a new user.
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
        // I6: a user's follows ("0") or fans ("1"), each with the viewer's follow status.
        server.route("/my/attentionList", p -> {
            String toUid = p.getOrDefault("toUid", "");
            boolean fans = "1".equals(p.get("type"));
            List<Map<String, Object>> list = db.follows.stream()
                    .filter(f -> (fans ? f.toUid : f.uid).equals(toUid))
                    .map(f -> userInfo(db, db.user(fans ? f.uid : f.toUid), p.get("uid")))
                    .collect(Collectors.toList());
            return LocalServer.page(list, p);
        });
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

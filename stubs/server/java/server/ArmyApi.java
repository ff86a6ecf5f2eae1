package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** Armies: detail, join, invite, quit. */
class ArmyApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // An army (empty gid: the one recruiting) as the viewer sees it.
        server.route("/army/detail", p -> {
            Db.Army army = army(db, p.get("gid"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gid", army.gid);
            data.put("name", army.name);
            data.put("notice", army.notice);
            data.put("memberNum", String.valueOf(army.members.size()));
            data.put("isMember", army.members.contains(p.get("uid")));
            return data;
        });
        // The user joins the army at once.
        server.route("/army/join", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.Army army = army(db, p.get("gid"));
            if (db.armyOf(user.uid) != null) {
                throw new LocalServer.Refusal("你已加入军团");
            }
            army.members.add(user.uid);
            return "申请成功，欢迎加入" + army.name;
        });
        // The invitee gets a notice.
        server.route("/army/invite", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.Army army = army(db, p.get("gid"));
            Db.User invitee = db.user(p.getOrDefault("toUid", ""));
            if (invitee == null) {
                throw new LocalServer.Refusal("用户不存在");
            }
            db.message(invitee.uid, "3", user, user.nickName + " 邀请你加入军团 " + army.name);
            return "邀请已发送";
        });
        // A member leaves the army.
        server.route("/army/quit", p -> {
            Db.User user = db.loggedIn(p.get("uid"));
            Db.Army army = army(db, p.get("gid"));
            if (!army.members.remove(user.uid)) {
                throw new LocalServer.Refusal("你不是该军团成员");
            }
            return "已退出军团";
        });
    }

    private static Db.Army army(Db db, String gid) throws LocalServer.Refusal {
        for (Db.Army army : db.armies) {
            if (gid == null || gid.isEmpty() ? army.recruiting : army.gid.equals(gid)) {
                return army;
            }
        }
        throw new LocalServer.Refusal("军团不存在");
    }
}

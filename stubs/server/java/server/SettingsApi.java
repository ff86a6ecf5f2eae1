package server;

import java.util.LinkedHashMap;
import java.util.Map;

/** The settings screen's pages: about, the update check and feedback. */
class SettingsApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // The about page (HTML, for the web view).
        server.route("/app/task/about", p -> new LocalServer.Html("<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"><title>关于我们</title></head>"
                + "<body style=\"text-align:center\"><h2>" + db.latestVersion.appName + "</h2><p>最新版本 "
                + db.latestVersion.versionName + "</p></body></html>"));
        // Whether a version newer than the caller's versionCode is out.
        server.route("/app/checkUpdate", p -> {
            Db.AppVersion latest = db.latestVersion;
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("hasUpdate", latest.versionCode > Integer.parseInt(p.getOrDefault("versionCode", "0")));
            data.put("versionName", latest.versionName);
            data.put("desc", latest.desc);
            data.put("url", latest.url);
            return data;
        });
        // A feedback from the feedback form, with the app's extra info.
        server.route("/feedback/submit", p -> {
            Db.Feedback feedback = new Db.Feedback();
            feedback.content = p.getOrDefault("content", "");
            if (feedback.content.isEmpty()) {
                throw new LocalServer.Refusal("请填写反馈内容");
            }
            feedback.extInfo = p.getOrDefault("extInfo", "{}");
            feedback.appVersion = p.get("appVersion");
            feedback.time = Db.now();
            db.feedbacks.add(feedback);
            return "感谢您的反馈";
        });
    }
}

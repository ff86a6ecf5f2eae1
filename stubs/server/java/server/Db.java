package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The local server's data: loaded from the seed files, changed by the requests. Field names are the JSON keys.
 */
public class Db {
    public List<User> users = new ArrayList<>();
    public List<Follow> follows = new ArrayList<>();
    public List<Army> armies = new ArrayList<>();
    public List<Message> messages = new ArrayList<>();
    public List<Article> articles = new ArrayList<>();
    /** Newest first. */
    public List<Comment> comments = new ArrayList<>();
    public List<Collect> collects = new ArrayList<>();
    public List<Report> reports = new ArrayList<>();
    public List<Black> blacklist = new ArrayList<>();

    // games data
    public List<Game> games = new ArrayList<>();
    /** Strategies of the games: articleType "24" an article, "25" a video. */
    public List<Strategy> strategies = new ArrayList<>();

    /** A game; its page's articleId is gameId. starCounts: how many rated it 1..5 stars. */
    public static class Game {
        public String gameId;
        public String appName;
        public String appIcon;
        public String sourceType;
        public String appType;
        public String gameType;
        public String appSize;
        public String sourceDesc;
        public String sourceQQ;
        public String editRecommend;
        public String videoContent;
        public String videoCurl;
        public String plotImg;
        public String packageName;
        public String downloadUrl;
        public String latestStar;
        public List<String> related = new ArrayList<>();
        public int downloadNum;
        public int[] starCounts = new int[5];

        public int rated() {
            return java.util.Arrays.stream(starCounts).sum();
        }

        /** Twice the mean star, with one decimal. */
        public String gradeScore() {
            int sum = 0;
            for (int i = 0; i < 5; i++) {
                sum += (i + 1) * starCounts[i];
            }
            return String.format(java.util.Locale.US, "%.1f", rated() == 0 ? 0 : 2.0 * sum / rated());
        }
    }

    /** content: the HTML body the server makes a whole page of. */
    public static class Strategy {
        public String articleId;
        public String gameId;
        public String articleType;
        public String title;
        public String image;
        public String time;
        public String shareNum;
        public String videoCurl;
        public String content;
    }

    Game game(String gameId) {
        return games.stream().filter(g -> g.gameId.equals(gameId)).findFirst().orElse(null);
    }

    // user data
    public List<Medal> medals = new ArrayList<>();

    // messages data
    public List<Topic> topics = new ArrayList<>();
    /** The editor's picks. */
    public List<Pick> picks = new ArrayList<>();

    /** A topic: its banner, description, share fields and article ids. */
    public static class Topic {
        public String id;
        public String banner;
        public String notice;
        public String shareTitle;
        public String shareDesc;
        public String shareUrl;
        public String shareImg;
        public List<String> articles = new ArrayList<>();
    }

    /** An editor's pick of an article (or a topic, type "5"); exactTime (ms) is unique. */
    public static class Pick {
        public String exactTime;
        public String title;
        public String content;
        public String image;
        public String articleId;
        public String articleType;
        public String time;
    }

    // article data
    public List<Ad> ads = new ArrayList<>();
    /** The day (yyyy-MM-dd) each uid last claimed the read task. */
    public java.util.Map<String, String> readTasks = new java.util.HashMap<>();

    /** An ad the article articleId names: place "top" (above the related articles), "middle" (in the text) or "bottom". */
    public static class Ad {
        public String articleId;
        public String place;
        public String adId;
        public String title;
        public String imageUrl;
        public String linkUrl;
        public int width;
        public int height;
    }

    // settings data
    /** The newest version of the app (the update check and the about page). */
    public AppVersion latestVersion;
    public List<Feedback> feedbacks = new ArrayList<>();

    public static class AppVersion {
        public String appName;
        public int versionCode;
        public String versionName;
        public String desc;
        public String url;
    }

    /** extInfo is the JSON text the app sent. */
    public static class Feedback {
        public String content;
        public String extInfo;
        public String appVersion;
        public String time;
    }

    public static class User {
        public String uid;
        public String nickName;
        public String headPic;
        public String signature;
        public String rankName;
        public String rankIcon;
        public String militaryTime;
        public String warZone;
        public String militaryServices;
        public boolean vip;
        /** A certified author: others' menu on the page has no block item. */
        public boolean isAuthor;
        /** A banned account: its home page says only that. */
        public boolean isForbid;
    }

    /** A medal, and the users who have it. */
    public static class Medal {
        public String name;
        public String icon;
        public List<String> owners = new ArrayList<>();
    }

    /** uid follows toUid. */
    public static class Follow {
        public String uid;
        public String toUid;
    }

    public static class Army {
        public String gid;
        public String name;
        public String notice;
        public boolean recruiting;
        public List<String> members = new ArrayList<>();
    }

    /** An article; content is the HTML body that the detail pages wrap into a whole page. */
    public static class Article {
        public String articleId;
        public String articleType;
        public String title;
        public String image;
        public String source;
        public String time;
        public String authorId;
        public String sourceType;
        public String gameId;
        public String shareNum;
        public String content;
    }

    /** A message for toUid of a type: "1" comment, "2" @, "3" notice, "6" like; uid is the sender. */
    public static class Message {
        public String toUid;
        public String type;
        public String uid;
        public String nickName;
        public String headPic;
        public String content;
        public String time;
        public String articleId;
        public String articleType;
        public String articleTitle;
    }

    /** A comment by uid on an article or a game (articleId); star "1"-"5" on a game, "" elsewhere. */
    public static class Comment {
        public String commentId;
        public String articleId;
        public String uid;
        public String content;
        public String time;
        public String praiseNum;
        public String star;
        /** The uids that praised it here (the seed's praiseNum counts others too). */
        public List<String> praisedBy = new ArrayList<>();
    }

    /** uid collected the article (or game strategy) articleId. */
    public static class Collect {
        public String uid;
        public String articleId;
    }

    /** A report of an article; uid is null for a logged-out reporter. */
    public static class Report {
        public String uid;
        public String articleId;
        public String type;
        public String source;
        public String reason;
        public String time;
    }

    /** uid blocked toUid at time. */
    public static class Black {
        public String uid;
        public String toUid;
        public String time;
    }

    User user(String uid) {
        return users.stream().filter(u -> u.uid.equals(uid)).findFirst().orElse(null);
    }

    /** The user of uid, or a refusal asking to log in. */
    User loggedIn(String uid) throws LocalServer.Refusal {
        User user = uid == null ? null : user(uid);
        if (user == null) {
            throw new LocalServer.Refusal("请先登录");
        }
        return user;
    }

    boolean follows(String uid, String toUid) {
        return follows.stream().anyMatch(f -> f.uid.equals(uid) && f.toUid.equals(toUid));
    }

    /** "0" none, "1" uid follows toUid, "2" they follow each other. */
    String attention(String uid, String toUid) {
        return !follows(uid, toUid) ? "0" : follows(toUid, uid) ? "2" : "1";
    }

    Article article(String articleId) {
        return articles.stream().filter(a -> a.articleId.equals(articleId)).findFirst().orElse(null);
    }

    Army armyOf(String uid) {
        return armies.stream().filter(a -> a.members.contains(uid)).findFirst().orElse(null);
    }

    /** A message to toUid from the user from. */
    Message message(String toUid, String type, User from, String content) {
        Message message = new Message();
        message.toUid = toUid;
        message.type = type;
        message.uid = from.uid;
        message.nickName = from.nickName;
        message.headPic = from.headPic;
        message.content = content;
        message.time = now();
        messages.add(0, message);
        return message;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }
}

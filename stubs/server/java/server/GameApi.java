package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Games: a game's page and ratings, its strategies and their pages, download reports, and the rating a game comment gives. */
class GameApi {
    private static final Gson GSON = new Gson();
    private static final Type MAP = new TypeToken<Map<String, Object>>() {
    }.getType();

    static void register(LocalServer server) {
        Db db = server.db;
        // A game's page (articleId is the game id), with its first 3 strategies.
        server.route("/news/gameDetail", p -> {
            Db.Game game = known(db, p.get("articleId"));
            List<Db.Strategy> strategies = strategies(db, game.gameId);
            // the game's fields, as the app names them, and what is worked out
            Map<String, Object> data = GSON.fromJson(GSON.toJsonTree(game), MAP);
            data.put("articleId", game.gameId);
            data.put("articleTitle", game.appName);
            data.put("gradeScore", game.gradeScore());
            data.put("perStartNum", String.valueOf(game.rated()));
            data.put("showStrategyMore", strategies.size() > 3);
            data.put("strategyList", strategies.stream().limit(3).map(GameApi::entity).collect(Collectors.toList()));
            data.put("relatedGame", game.related.stream().map(db::game).map(related -> {
                Map<String, Object> item = new LinkedHashMap<>();
                item.put("gameId", related.gameId);
                item.put("appName", related.appName);
                item.put("appIcon", related.appIcon);
                return item;
            }).collect(Collectors.toList()));
            share(data, game, game.appName);
            return data;
        });
        // The ratings as stored now.
        server.route("/game/gradeScale", p -> {
            Db.Game game = known(db, p.get("articleId"));
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("gradeScore", game.gradeScore());
            data.put("perStartNum", String.valueOf(game.rated()));
            data.put("starCounts", game.starCounts);
            return data;
        });
        // A game's strategies, paged.
        server.route("/game/strategyList", p -> {
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("strategyList", LocalServer.page(strategies(db, p.getOrDefault("gameId", "")), p).stream()
                    .map(GameApi::entity).collect(Collectors.toList()));
            return data;
        });
        // A strategy's whole page (asked on two hosts), with its game and the reader's collect state.
        server.route("/game/gameStrategy", p -> {
            Db.Strategy strategy = db.strategies.stream().filter(s -> s.articleId.equals(p.get("articleId")))
                    .findFirst().orElseThrow(() -> new LocalServer.Refusal("攻略不存在"));
            Db.Game game = db.game(strategy.gameId);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("articleId", strategy.articleId);
            data.put("gameId", game.gameId);
            data.put("articleType", strategy.articleType);
            data.put("articleContent", "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                    + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
                    + "<style>body{padding:0 12px}img{max-width:100%;height:auto}</style></head><body><h2>"
                    + strategy.title + "</h2><p>" + strategy.time + "</p>" + strategy.content + "</body></html>");
            data.put("appName", game.appName);
            data.put("appIcon", game.appIcon);
            data.put("downloadNum", String.valueOf(game.downloadNum));
            data.put("commentNum", String.valueOf(db.comments.stream().filter(c -> c.articleId.equals(strategy.articleId)).count()));
            data.put("shareNum", strategy.shareNum);
            data.put("isCollect", db.collects.stream().anyMatch(c -> c.uid.equals(p.get("uid")) && c.articleId.equals(strategy.articleId)));
            data.put("packageName", game.packageName);
            data.put("videoCurl", strategy.videoCurl);
            data.put("plotImg", strategy.image);
            share(data, game, strategy.title);
            return data;
        });
        // A game downloaded ("1", counted) or launched ("3").
        server.route("/game/report", p -> {
            Db.Game game = known(db, p.get("gameId"));
            if ("1".equals(p.get("type"))) {
                game.downloadNum++;
            }
            return null;
        });
    }

    /** For a posted comment: its star (1-5) on a game is a rating, and the latest one. */
    static void rate(Db db, Db.Comment comment) {
        Db.Game game = db.game(comment.articleId);
        int star = comment.star == null || comment.star.isEmpty() ? 0 : Integer.parseInt(comment.star);
        if (game != null && star >= 1 && star <= 5) {
            game.starCounts[star - 1]++;
            game.latestStar = comment.star;
        }
    }

    private static Db.Game known(Db db, String gameId) throws LocalServer.Refusal {
        Db.Game game = gameId == null ? null : db.game(gameId);
        if (game == null) {
            throw new LocalServer.Refusal("游戏不存在");
        }
        return game;
    }

    private static List<Db.Strategy> strategies(Db db, String gameId) {
        return db.strategies.stream().filter(s -> s.gameId.equals(gameId)).collect(Collectors.toList());
    }

    /** GameRaidersEntity of the app. */
    private static Map<String, Object> entity(Db.Strategy strategy) {
        Map<String, Object> item = new LinkedHashMap<>();
        item.put("articleId", strategy.articleId);
        item.put("gameId", strategy.gameId);
        item.put("articleType", strategy.articleType);
        item.put("title", strategy.title);
        item.put("image", strategy.image);
        item.put("time", strategy.time);
        return item;
    }

    /** ShareBean fields: a share of a game's page or strategy links to the game's download. */
    private static void share(Map<String, Object> data, Db.Game game, String title) {
        data.put("shareTitle", title);
        data.put("shareDesc", game.editRecommend);
        data.put("shareImg", game.appIcon);
        data.put("shareUrl", game.downloadUrl);
    }
}

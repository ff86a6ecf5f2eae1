package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Game lists: the ranking and the game centre. */
class RankApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // Type "0" is the game centre, by id; any rank type lists the games best score first.
        server.route("/game/rankList", p -> {
            List<Db.Game> games = new ArrayList<>(db.games);
            if ("0".equals(p.getOrDefault("type", "0"))) {
                games.sort(Comparator.comparing(g -> g.gameId));
            } else {
                games.sort(Comparator.comparingDouble((Db.Game g) -> Double.parseDouble(g.gradeScore())).reversed());
            }
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Db.Game game : LocalServer.page(games, p)) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("gameId", game.gameId);
                row.put("articleTitle", game.appName);
                row.put("appIcon", game.appIcon);
                row.put("packageName", game.packageName);
                row.put("downloadUrl", game.downloadUrl);
                rows.add(row);
            }
            return rows;
        });
    }
}

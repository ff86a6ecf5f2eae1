package server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/** Game lists (the ranking and the game centre) and the game action reports. */
class RankApi {
    static void register(LocalServer server) {
        Db db = server.db;
        // I13: type "0" is the game centre, by id; any rank type lists the games best score first.
        server.route("/game/rankList", p -> {
            List<Db.Game> games = new ArrayList<>(db.games);
            if ("0".equals(p.getOrDefault("type", "0"))) {
                games.sort(Comparator.comparing(g -> g.gameId));
            } else {
                games.sort(Comparator.comparingDouble((Db.Game g) -> Double.parseDouble(g.gradeScore)).reversed());
            }
            return LocalServer.page(games, p);
        });
        // I14: "1" a finished download, counted; "3" the game was launched.
        server.route("/game/report", p -> {
            Db.Game game = db.games.stream().filter(g -> g.gameId.equals(p.get("gameId"))).findFirst()
                    .orElseThrow(() -> new LocalServer.Refusal("游戏不存在"));
            if ("1".equals(p.get("type"))) {
                game.downloadNum = String.valueOf(Integer.parseInt(game.downloadNum) + 1);
            }
            return null;
        });
    }
}

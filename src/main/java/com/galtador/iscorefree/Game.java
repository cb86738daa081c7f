/*
 * Holds the state of one four-player scoring game: players, two team names, the dealer index, the
 * start time, and a history of per-round snapshots. startGame resets scores and picks a dealer.
 * Each nextTurn stores a Round and passes the deal to the next player. save writes everything as
 * JSON to the app's files directory, with a file name built from the start time, and loadWithName
 * reads such a file back. A process-wide shared instance serves as the current game, and the
 * constructor reads IScoreApplication.context, which must be set before the class is first used.
 */
package com.galtador.iscorefree;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Game {
    /**
     * Reads line by line and appends "\n" after each line, so "\r\n" endings become "\n" and a
     * non-empty result always ends in a newline. It uses the default charset and closes the stream
     * when done.
     */
    public static String convertStreamToString(InputStream is) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        reader.close();
        return sb.toString();
    }

    public static String getStringFromFile(String filePath) throws Exception {
        File fl = new File(filePath);
        //Make sure you close all streams, also when reading fails.
        try (FileInputStream fin = new FileInputStream(fl)) {
            return convertStreamToString(fin);
        }
    }

    /**
     * Created when the class loads, which runs the constructor and its resource lookups at that
     * point.
     */
    static Game sharedInstance = new Game();
    static Game currentGame()
    {
        return sharedInstance;
    }

    /**
     * Snapshot of one finished round: per-player totals and round scores in player order, the
     * finish time, and the dealer.
     */
    class Round {
        int id;
        List<Integer> totalScore;
        List<Integer> roundScore;
        Date endTime;
        int dealerId;

        public Round() {
            id = 0;
            totalScore = new ArrayList<>();
            roundScore = new ArrayList<>();
            endTime = null;
            dealerId = 0;
        }

        /**
         * Defaults are set first, so a null dict gives an empty round. On a JSONException,
         * whatever was read before it stays. Keys are read in the order id, totalScore,
         * roundScore, endTime, dealerId, and the lists are filled only after that, so a missing
         * "dealerId" leaves both score lists empty.
         */
        public Round(JSONObject dict) {
            id = 0;
            totalScore = new ArrayList<>();
            roundScore = new ArrayList<>();
            endTime = null;
            dealerId = 0;

            if (dict != null){
                try {
                    id = dict.getInt("id");
                    JSONArray arrTotalScore = dict.getJSONArray("totalScore");
                    JSONArray arrRoundScore = dict.getJSONArray("roundScore");
                    endTime = new Date(dict.getLong("endTime"));
                    dealerId = dict.getInt("dealerId");
                    for (int i = 0; i < arrTotalScore.length(); ++i)
                        totalScore.add(arrTotalScore.getInt(i));

                    for (int i = 0; i < arrRoundScore.length(); ++i)
                        roundScore.add(arrRoundScore.getInt(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * endTime must be non-null; a null endTime throws NullPointerException, which the
         * JSONException handler does not catch.
         */
        public JSONObject toDictionary() {
            JSONObject dict = new JSONObject();
            try
            {
                dict.put("id", id);

                JSONArray arrTotalScore = new JSONArray();
                for (int ts : totalScore)
                    arrTotalScore.put(ts);
                dict.put("totalScore", arrTotalScore);

                JSONArray arrRoundScore = new JSONArray();
                for (int rs : roundScore)
                    arrRoundScore.put(rs);
                dict.put("roundScore", arrRoundScore);

                dict.put("endTime", endTime.getTime());
                dict.put("dealerId", dealerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return dict;
        }
    }

    /**
     * Player order gives the column order used in every Round's score lists.
     */
    List<Player> player;
    int dealer;
    List<String> team;
    Date startTime;
    int currentRoundNum;
    List<Round> history;

    public class Player {

        int id;
        String name;
        Bitmap image;
        String imageId;

        int totalScore;
        int roundScore;
        /**
         * Factor applied to roundScore when nextTurn records it. For example, roundScore 5 with
         * sign -1 is stored as -5; the default 0 records 0.
         */
        int sign;

        public Player(int id) {
            this.id = id;
            name = "";
            image = null;
            imageId = "";
            totalScore = 0;
            roundScore = 0;
            sign = 0;
        }

        public Player(int id, String name) {
            this.id = id;
            this.name = name;
            image = null;
            imageId = "";
            totalScore = 0;
            roundScore = 0;
            sign = 0;
        }

        /**
         * sign and the bitmap are not stored in JSON. The photo is reloaded from the files
         * directory when imageId is non-empty. imageId is read right after name, so a failure on
         * the name key leaves it empty and no photo loads.
         */
        public Player(JSONObject dict) {
            id = 0;
            name = "";
            image = null;
            imageId = "";
            totalScore = 0;
            roundScore = 0;
            sign = 0;

            if (dict != null) {
                try {
                    name = dict.getString("name");
                    imageId = dict.getString("imageId");
                    id = dict.getInt("id");
                    totalScore = dict.getInt("totalScore");
                    roundScore = dict.getInt("roundScore");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (imageId.length() > 0) {
                    File myDir = IScoreApplication.context.getFilesDir();
                    String fullPath = myDir.getAbsolutePath() + "/" + imageId;
                    image = BitmapFactory.decodeFile(fullPath);
                }
            }
        }

        public void startGame() {
            totalScore = 0;
            roundScore = 0;
        }

        public void nextTurn() {
            roundScore = 0;
        }

        /**
         * Returns the name in upper case for the default locale, or "" when the name is null.
         */
        public String getName() {
            return name == null ? "" : name.toUpperCase(Locale.getDefault());
        }

        /**
         * The circular copy of the bitmap becomes the in-memory photo. The file name comes from
         * the current time in milliseconds, and any file with that name is deleted first. A failed
         * write is only printed, and the in-memory photo stays set.
         */
        public void setPhoto(Bitmap bitmap) {
            image = IScoreApplication.getCircularBitmap(bitmap);
            long ts = System.currentTimeMillis();
            imageId = String.format(Locale.US, "photo_%d.jpg", ts);

            File myDir = IScoreApplication.context.getFilesDir();
            File file = new File(myDir, imageId);
            if (file.exists())
                file.delete();

            try (FileOutputStream out = new FileOutputStream(file))
            {
                image.compress(Bitmap.CompressFormat.PNG, 90, out);
                out.flush();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        public Bitmap getPhoto() {
            return image;
        }

        /**
         * Only name, id, scores and imageId are written; the photo is recovered later through
         * imageId.
         */
        public JSONObject toDictionary() {
            JSONObject dict = new JSONObject();

            try {
                dict.put("name", name);
                dict.put("id", id);
                dict.put("totalScore", totalScore);
                dict.put("roundScore", roundScore);
                dict.put("imageId", imageId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return dict;
        }
    }

    /**
     * Creates four blank players with ids 0 to 3, and takes the two team names from string
     * resources.
     */
    public Game() {
        dealer = 0;
        player = new ArrayList<>();
        team = new ArrayList<>();
        startTime = null;
        currentRoundNum = 0;
        history = new ArrayList<>();
        player.clear();
        for (int i = 0; i < 4; i++) {
            Player p = new Player(i);
            p.name = "";
            player.add(p);
        }
        team.clear();
        team.add(IScoreApplication.context.getResources().getString(R.string.team_1));
        team.add(IScoreApplication.context.getResources().getString(R.string.team_2));
    }

    /**
     * Rebuilds the players and teams only; the dealer, start time, round number and history are
     * left as they were.
     */
    public void recreateGame() {
        player.clear();
        team.clear();
        for (int i = 0; i < 4; i++) {
            Player p = new Player(i);
            p.name = "";
            player.add(p);
        }
        team.add(IScoreApplication.context.getResources().getString(R.string.team_1));
        team.add(IScoreApplication.context.getResources().getString(R.string.team_2));
    }

    /**
     * Resets every player's scores, picks a random dealer, and clears the history. The start time
     * set here also names the save file.
     */
    public void startGame() {
        for (Player p : player) p.startGame();
        Random rnd = new Random();
        dealer = Math.abs(rnd.nextInt()) % player.size();

        startTime = new Date();
        currentRoundNum = 0;
        history.clear();
    }

    /**
     * Totals are copied as they are, while round scores are multiplied by sign. Only roundScore is
     * then zeroed, so totals carry over. The deal rotates, for example from dealer 3 to dealer 0
     * with four players, and round ids run 0, 1, 2 and so on.
     */
    public void nextTurn() {
        Round round = new Round();
        round.id = currentRoundNum;
        for (Player p : player) {
            round.totalScore.add(p.totalScore);
            round.roundScore.add(p.roundScore * p.sign);
        }
        round.endTime = new Date();
        round.dealerId = dealer;
        history.add(round);

        for (Player p : player)
            p.nextTurn();

        ++currentRoundNum;
        dealer = (dealer + 1) % player.size();
    }

    /**
     * Paths starting with "/" are used as given; others are resolved against the files directory.
     * An empty name throws outside the try block. Rounds are appended to the existing history, so
     * load into a fresh Game. The dealer and round number are not restored.
     */
    public void loadWithName(String fileName) {
        String fullPath = fileName;
        if (fullPath.charAt(0) != '/') {
            File myDir = IScoreApplication.context.getFilesDir();
            fullPath = myDir.getAbsolutePath() + "/" + fileName;
        }

        try {
            String content = getStringFromFile(fullPath);
            JSONObject dict = new JSONObject(content);
            startTime = new Date(dict.getLong("startTime"));
            // Players and teams are cleared before the arrays are read, so a file missing
            // "history" leaves both lists empty after the exception is printed.
            player.clear();
            team.clear();
            JSONArray arrPlayers = dict.getJSONArray("players");
            JSONArray arrTeams = dict.getJSONArray("teams");
            JSONArray arrRounds = dict.getJSONArray("history");

            for (int i = 0; i < arrPlayers.length(); ++i) {
                Player p = new Player(arrPlayers.getJSONObject(i));
                player.add(p);
            }

            for (int i = 0; i< arrTeams.length(); ++i) {
                String t = arrTeams.getString(i);
                team.add(t);
            }

            for (int i = 0; i < arrRounds.length(); ++i) {
                Round r = new Round(arrRounds.getJSONObject(i));
                history.add(r);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * startTime must be set, for example by startGame, or this throws NullPointerException. A
     * start time of 1000 gives game_400_1000.json, and a save with the same start time overwrites
     * that file.
     */
    public void save() {
        JSONObject dict = new JSONObject();

        try {
            dict.put("startTime", startTime.getTime());

            JSONArray arrTeams = new JSONArray();
            for (String t : team) arrTeams.put(t);
            dict.put("teams", arrTeams);

            JSONArray arrPlayers = new JSONArray();
            for (Player p : player) arrPlayers.put(p.toDictionary());
            dict.put("players", arrPlayers);

            JSONArray arrRounds = new JSONArray();
            for (Round r : history) arrRounds.put(r.toDictionary());
            dict.put("history", arrRounds);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        long ts = startTime.getTime();
        String fileName = String.format(Locale.US, "game_400_%d.json", ts);
        File myDir
                = IScoreApplication.context.getFilesDir();
        String fullPath = myDir.getAbsolutePath() + "/" + fileName;

        String json = dict.toString();

        try (FileOutputStream outputStream = new FileOutputStream(fullPath)) {
            outputStream.write(json.getBytes());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

// Stand-in server, YouTube: stands in for the YouTube Data API v3 search.list
// (https://www.googleapis.com/youtube/v3/search), the ad server's duration lookup
// (/apiv2/youtube/getDuration.php) and the thumbnail hosts (i.ytimg.com, img.youtube.com), over the
// catalogue in data/videos.json. Titles with a word of data/unsafe_words.txt are left out only when the
// request asks for safeSearch moderate or strict.
package stubs.server;

import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.map;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import stubs.server.StandInServer.Reply;

final class YouTube {

    private static List<Object> videos;
    private static Set<String> unsafe;

    private YouTube() {
    }

    static void load() {
        videos = list(map(StandInServer.data("videos.json")).get("videos"));
        unsafe = StandInServer.read("unsafe_words.txt").lines().map(String::trim)
                .filter(l -> !l.isEmpty() && !l.startsWith("#")).map(String::toLowerCase).collect(Collectors.toSet());
    }

    private static Set<String> words(String text) {
        return Arrays.stream(text.toLowerCase().split("[^\\p{L}\\p{N}]+")).filter(w -> !w.isEmpty()).collect(Collectors.toSet());
    }

    private static Map<String, Object> video(String id) {
        return videos.stream().map(StandInServer::map).filter(v -> v.get("id").equals(id)).findFirst().orElse(null);
    }

    /** The videos matching most of q's words first (all videos for an empty q), at most maxResults (default 5). */
    static Reply search(Map<String, String> q) {
        Set<String> asked = words(q.getOrDefault("q", ""));
        boolean safe = List.of("moderate", "strict").contains(q.getOrDefault("safeSearch", ""));
        long max = 5;
        try {
            max = Long.parseLong(q.getOrDefault("maxResults", "5"));
        } catch (NumberFormatException e) {
            // the API's default stays
        }
        List<Map<String, Object>> found = new ArrayList<>();
        Map<Map<String, Object>, Long> hits = new LinkedHashMap<>();
        for (Object o : videos) {
            Map<String, Object> v = map(o);
            Set<String> own = words(v.get("title") + " " + v.get("description") + " " + v.get("tags"));
            long n = asked.stream().filter(own::contains).count();
            boolean unsafeTitle = words((String) v.get("title")).stream().anyMatch(unsafe::contains);
            if ((asked.isEmpty() || n > 0) && !(safe && unsafeTitle)) {
                found.add(v);
                hits.put(v, n);
            }
        }
        found.sort(Comparator.comparing(v -> -hits.get(v))); // stable: catalogue order among equals
        List<Object> items = new ArrayList<>();
        for (Map<String, Object> v : found.subList(0, (int) Math.min(max, found.size()))) {
            Map<String, Object> snippet = new LinkedHashMap<>();
            snippet.put("title", v.get("title"));
            snippet.put("description", v.get("description"));
            snippet.put("thumbnails", Map.of("default", Map.of("url", "https://i.ytimg.com/vi/" + v.get("id") + "/default.jpg")));
            Map<String, Object> item = new LinkedHashMap<>();
            item.put("id", Map.of("videoId", v.get("id")));
            item.put("snippet", snippet);
            items.add(item);
        }
        return Reply.json(Map.of("items", items));
    }

    /** The video's length as ISO-8601 (zero parts left out, as YouTube does), e.g. PT4M13S, PT1H5M20S, PT45S. */
    static Reply duration(String id) {
        Map<String, Object> v = video(id);
        if (v == null) {
            return Reply.notFound();
        }
        long s = ((Number) v.get("seconds")).longValue();
        String iso = "PT" + (s >= 3600 ? s / 3600 + "H" : "") + (s % 3600 >= 60 ? s % 3600 / 60 + "M" : "")
                + (s % 60 > 0 || s == 0 ? s % 60 + "S" : "");
        return Reply.text(iso);
    }

    /** /vi/<id>/<name>.jpg: a generated picture with the video's title. */
    static Reply thumbnail(String path) {
        String[] parts = path.split("/");
        Map<String, Object> v = parts.length == 4 && parts[1].equals("vi") ? video(parts[2]) : null;
        return v == null ? Reply.notFound() : Media.image((String) v.get("title"), "jpg");
    }
}

// Stand-in server, the ad server part: stands in for http://ice.adserver.example/apiv2/ (ad lists,
// tablet settings, widgets, quick info, horoscope, offers, web view settings and link checks, passenger
// profiles and the uploads) and for the upload-only hosts api.example and sms.example. Answers come
// from the data files; uploads are kept in memory and profiles read back by later requests.
package stubs.server;

import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.map;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import stubs.server.StandInServer.Reply;

final class AdServer {

    private static final String BASE = "/apiv2/";
    private static final List<String> MEDIA_KEYS = List.of("url", "url_normal", "url_gutter", "url_thumbs");

    private static Map<String, Object> ads;
    private static Map<String, Object> tabletSettings;
    private static List<Object> widgets;
    private static List<Object> horoscope;
    private static List<Object> offers;
    private static Map<String, Object> webview;
    /** Passenger profiles by mobile number: the data file, then the updates. */
    private static final Map<String, Map<String, Object>> PASSENGERS = new LinkedHashMap<>();
    /** Uploads by kind, in the order they came. */
    private static final Map<String, List<Map<String, String>>> KEPT = new LinkedHashMap<>();

    private AdServer() {
    }

    static void load() {
        ads = map(StandInServer.data("ads.json"));
        tabletSettings = map(StandInServer.data("tablet_settings.json"));
        widgets = list(StandInServer.data("widgets.json"));
        horoscope = list(StandInServer.data("horoscope.json"));
        offers = list(map(StandInServer.data("offers.json")).get("offers"));
        webview = map(StandInServer.data("webview.json"));
        synchronized (PASSENGERS) {
            for (Object p : list(StandInServer.data("passengers.json"))) {
                PASSENGERS.put((String) map(p).get("mobile_number"), new LinkedHashMap<>(map(p)));
            }
        }
    }

    static Reply answer(String path, Map<String, String> q) {
        if (!path.startsWith(BASE)) {
            return Reply.notFound();
        }
        String p = path.substring(BASE.length());
        for (Map.Entry<String, Object> kind : map(ads.get("kinds")).entrySet()) {
            if (list(map(kind.getValue()).get("paths")).contains(p)) {
                return adList(kind.getKey(), q);
            }
        }
        if (p.startsWith("banner_ad_click/download/getURLSettings/")) {
            return checkUrl(p.substring("banner_ad_click/download/getURLSettings/".length()), q);
        }
        switch (p) {
            case "tablet_settings/getTabletSettings.php": return tabletSettings(q.getOrDefault("mode", ""));
            case "widgets/download/getWidgets.php": return widgets();
            case "quickinfo/download/getQuickinfo_new.php": return quickInfo();
            case "horoscope/getHoroscope.php": return Reply.json(horoscope);
            case "codemojo/jt_offers_detail.php": return offers();
            case "banner_ad_click/download/getWebviewSettings.php": return webviewSettings(q.getOrDefault("view_name", ""));
            case "youtube/getDuration.php": return YouTube.duration(q.getOrDefault("video_id", ""));
            case "passenger_profile/jt_get_passenger_profile.php":
            case "passenger_profile/jt_passenger_login.php": return profile(q.getOrDefault("mobile", ""));
            case "passenger_profile/update_passenger_profile.php": return updateProfile(q);
            case "contactus/upload/passengerDetails.php":
                if (q.getOrDefault("name", "").isEmpty() || q.getOrDefault("cno", "").isEmpty()) {
                    return Reply.text("failure");
                }
                keep("contact_us", q);
                return Reply.text("success");
            case "cabdetails/upload/setLastOnlineDateTime.php":
                keep("last_online", q);
                return Reply.text("success");
            case "passenger_profile/setLoginBookDetails.php":
                keep("login_book", q);
                return Reply.json(List.of(Map.of("status", "success")));
            default: return Reply.notFound();
        }
    }

    /** The ads of one kind at the location sent, each with exactly the kind's keys. */
    private static Reply adList(String kind, Map<String, String> q) {
        Map<String, Object> fields = map(map(map(ads.get("kinds")).get(kind)).get("fields"));
        List<Object> answer = new ArrayList<>();
        List<Object> all = list(ads.get("ads"));
        for (int i = 0; i < all.size(); i++) {
            Map<String, Object> ad = map(all.get(i));
            Map<String, Object> place = map(map(ads.get("places")).get((String) ad.get("place")));
            if (!kind.equals(ad.get("kind")) || !shownAt(place, q)) {
                continue;
            }
            Map<String, Object> row = new LinkedHashMap<>();
            for (String key : fields.keySet()) {
                Object value = place.containsKey(key) ? place.get(key) : ad.getOrDefault(key, fields.get(key));
                if (key.equals("_id")) {
                    value = i + 1;
                } else if (key.endsWith("_date")) {
                    value = day(value);
                } else if (MEDIA_KEYS.contains(key) && !"".equals(value)) {
                    value = StandInServer.MEDIA + value;
                }
                row.put(key, key.equals("_id") ? value : String.valueOf(value));
            }
            answer.add(row);
        }
        return Reply.json(answer);
    }

    /**
     * Default-location ads always show. Otherwise each of locality/city/state is "" or a '#'-ended list
     * holding the sent value, and the country is "" or the sent one.
     */
    private static boolean shownAt(Map<String, Object> place, Map<String, String> q) {
        if (Stream.of("locality", "city", "state", "country").allMatch(c -> "default".equals(place.get(c)))) {
            return true;
        }
        for (String column : List.of("locality", "city", "state")) {
            String values = (String) place.get(column);
            String sent = q.getOrDefault(column, "");
            if (!values.isEmpty() && (sent.isEmpty() || !values.contains(sent + "#"))) {
                return false;
            }
        }
        String country = (String) place.get("country");
        return country.isEmpty() || country.equals(q.getOrDefault("country", ""));
    }

    /** A number of days from today as yyyy-MM-dd; anything else as it is. */
    private static Object day(Object value) {
        return value instanceof Number ? LocalDate.now().plusDays(((Number) value).longValue()).toString() : value;
    }

    private static Reply tabletSettings(String mode) {
        if (!tabletSettings.containsKey(mode) || mode.equals("about")) {
            return Reply.json(List.of());
        }
        Map<String, Object> row = new LinkedHashMap<>(map(tabletSettings.get("default")));
        row.putAll(map(tabletSettings.get(mode)));
        return Reply.json(List.of(row));
    }

    private static Reply widgets() {
        List<Object> answer = new ArrayList<>();
        for (Object w : widgets) {
            Map<String, Object> row = new LinkedHashMap<>(map(w));
            row.put("w_url", StandInServer.MEDIA + row.get("w_url"));
            answer.add(row);
        }
        return Reply.json(answer);
    }

    /** One entry per page in data/quickinfo, by name. */
    private static Reply quickInfo() {
        List<Object> answer = new ArrayList<>();
        try (Stream<java.nio.file.Path> pages = Files.list(StandInServer.DATA.resolve("quickinfo"))) {
            pages.map(f -> f.getFileName().toString()).filter(f -> f.endsWith(".html")).sorted().forEach(f -> {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("name", f.substring(0, f.length() - 5));
                row.put("url", "http://ice.media.example/quickinfo/" + f);
                answer.add(row);
            });
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Reply.json(answer);
    }

    /** The offers whose dates include today, dates as yyyy-MM-dd. */
    private static Reply offers() {
        List<Object> answer = new ArrayList<>();
        for (Object o : offers) {
            Map<String, Object> row = new LinkedHashMap<>(map(o));
            long start = ((Number) row.get("offer_start_date")).longValue();
            long end = ((Number) row.get("offer_end_date")).longValue();
            if (start <= 0 && end >= 0) {
                row.put("offer_start_date", day(start));
                row.put("offer_end_date", day(end));
                row.put("offer_image_url", StandInServer.MEDIA + row.get("offer_image_url"));
                answer.add(row);
            }
        }
        return Reply.json(answer);
    }

    private static Map<String, Object> setting(String viewName) {
        for (Object s : list(webview.get("settings"))) {
            if (map(s).get("view_name").equals(viewName)) {
                return map(s);
            }
        }
        return null;
    }

    private static Reply webviewSettings(String viewName) {
        Map<String, Object> s = setting(viewName);
        if (s == null) {
            return Reply.json(List.of());
        }
        Map<String, Object> row = new LinkedHashMap<>(s);
        row.put("url", "http://ice.media.example/landing/" + s.get("url"));
        return Reply.json(List.of(row));
    }

    /** "true" when the url's host is allowed for the view name; 404 for a file no setting names. */
    private static Reply checkUrl(String file, Map<String, String> q) {
        if (list(webview.get("settings")).stream().noneMatch(s -> file.equals(map(s).get("url_settings_php_filename")))) {
            return Reply.notFound();
        }
        String host;
        try {
            host = URI.create(q.getOrDefault("url", "")).getHost();
        } catch (IllegalArgumentException e) {
            host = null;
        }
        Object allowed = map(webview.get("allowed_hosts")).get(q.getOrDefault("view_name", ""));
        return Reply.text(String.valueOf(host != null && allowed != null && list(allowed).contains(host)));
    }

    /** A landing page built from the web view setting whose url is this page name. */
    static Reply landing(String page, Map<String, String> q) {
        for (Object o : list(webview.get("settings"))) {
            Map<String, Object> s = map(o);
            if (page.equals(s.get("url"))) {
                Map<String, Object> passenger;
                synchronized (PASSENGERS) {
                    passenger = PASSENGERS.get(q.getOrDefault("mobile_number", ""));
                }
                return Reply.of("text/html; charset=UTF-8", "<html><head><title>" + s.get("title") + "</title></head><body>"
                        + "<h2>" + s.get("title") + "</h2>"
                        + (passenger != null ? "<p>Hello " + passenger.get("name") + "</p>" : "")
                        + "<p><a href=\"http://ice.media.example/landing/" + page + "?more=1\">More offers</a></p>"
                        + "<p><a href=\"https://www.zomato.com\">Order food</a></p>"
                        + "<p><a href=\"http://www.elsewhere.example/\">Elsewhere</a></p></body></html>");
            }
        }
        return Reply.notFound();
    }

    private static Reply profile(String mobile) {
        synchronized (PASSENGERS) {
            Map<String, Object> p = PASSENGERS.get(mobile);
            return Reply.json(p == null ? List.of() : List.of(new LinkedHashMap<>(p)));
        }
    }

    /** Stores the sent profile (new or changed) under its mobile number. */
    private static Reply updateProfile(Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        if (mobile.isEmpty()) {
            return Reply.text("failure");
        }
        synchronized (PASSENGERS) {
            Map<String, Object> p = PASSENGERS.computeIfAbsent(mobile, m -> new LinkedHashMap<>());
            p.put("name", q.getOrDefault("passenger_name", (String) p.getOrDefault("name", "")));
            p.put("mobile_number", mobile);
            p.put("email_id", q.getOrDefault("email_id", (String) p.getOrDefault("email_id", "")));
            p.put("gender", q.getOrDefault("gender", (String) p.getOrDefault("gender", "")));
        }
        keep("profile_update", q);
        return Reply.text("success");
    }

    static Reply logoutSession(Map<String, String> q) {
        keep("logout_session", q);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "success");
        answer.put("passenger_number", q.getOrDefault("passenger_number", ""));
        answer.put("session_duration", q.getOrDefault("session_duration", ""));
        return Reply.json(answer);
    }

    static Reply sms(Map<String, String> q) {
        String mobile = q.getOrDefault("mobile", "");
        if (mobile.isEmpty() || mobile.equals("null")) {
            return Reply.text("Failure");
        }
        keep("offer_sms", q);
        return Reply.text("Success");
    }

    private static void keep(String kind, Map<String, String> values) {
        synchronized (KEPT) {
            KEPT.computeIfAbsent(kind, k -> new ArrayList<>()).add(values);
        }
        System.out.println("server: kept " + kind + " " + values);
    }
}

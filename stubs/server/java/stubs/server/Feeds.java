// Stand-in server, the news feeds: stands in for the Times of India RSS feeds
// (timesofindia.indiatimes.com, one category per path) and BoomLive's feed (www.boomlive.in/feed/).
// Builds RSS 2.0 from the items in data/news.json and data/boomlive.json; HTML inside items is escaped text.
package stubs.server;

import static stubs.server.StandInServer.list;
import static stubs.server.StandInServer.map;

import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Map;

import stubs.server.StandInServer.Reply;

final class Feeds {

    private static final String RSS = "application/rss+xml; charset=UTF-8";
    private static Map<String, Object> news;
    private static List<Object> boom;

    private Feeds() {
    }

    static void load() {
        news = map(StandInServer.data("news.json"));
        boom = list(map(StandInServer.data("boomlive.json")).get("items"));
    }

    /** The feed of the category the path names: its items' title, description (image link + text), link, guid. */
    static Reply news(String path) {
        Object category = map(news.get("feeds")).get(path);
        if (category == null) {
            return Reply.notFound();
        }
        StringBuilder items = new StringBuilder();
        for (Object o : list(news.get("items"))) {
            Map<String, Object> item = map(o);
            if (list(item.get("categories")).contains(category)) {
                String link = "http://timesofindia.indiatimes.com/" + category + "/" + item.get("slug") + ".cms";
                String description = "<a href=\"" + link + "\"><img border=\"0\" hspace=\"10\" align=\"left\" src=\""
                        + StandInServer.MEDIA + item.get("image") + "\" /></a>" + item.get("text");
                items.append("<item>")
                        .append(tag("title", item.get("title")))
                        .append(tag("description", description))
                        .append(tag("link", link))
                        .append(tag("guid", link))
                        .append(tag("pubDate", date(item)))
                        .append("</item>\n");
            }
        }
        String title = "Times of India: " + category.toString().replace('_', ' ');
        return Reply.of(RSS, rss("", title, "http://timesofindia.indiatimes.com/", items));
    }

    /** BoomLive's feed: title, link, description, content:encoded (with the image's src), pubDate per item. */
    static Reply boomLive() {
        StringBuilder items = new StringBuilder();
        for (Object o : boom) {
            Map<String, Object> item = map(o);
            String media = item.containsKey("youtube")
                    ? "<iframe width=\"560\" height=\"315\" src=\"https://www.youtube.com/embed/" + item.get("youtube") + "\"></iframe>"
                    : "<img src=\"" + StandInServer.MEDIA + item.get("image") + "\" />";
            items.append("<item>")
                    .append(tag("title", item.get("title")))
                    .append(tag("link", "http://www.boomlive.in/" + item.get("slug")))
                    .append(tag("description", "<p>" + item.get("description") + "</p>"))
                    .append(tag("content:encoded", "<p>" + media + "</p><p>" + item.get("body") + "</p>"))
                    .append(tag("pubDate", date(item)))
                    .append("</item>\n");
        }
        return Reply.of(RSS, rss(" xmlns:content=\"http://purl.org/rss/1.0/modules/content/\"", "BOOM",
                "http://www.boomlive.in/", items));
    }

    private static String rss(String namespaces, String title, String link, CharSequence items) {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"" + namespaces + ">\n<channel>\n"
                + tag("title", title) + tag("link", link) + tag("description", title) + "\n" + items + "</channel>\n</rss>\n";
    }

    private static String tag(String name, Object text) {
        String escaped = String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + escaped + "</" + name + ">";
    }

    /** The item's age in hours before now, as an RFC 1123 date. */
    private static String date(Map<String, Object> item) {
        // Unlike a real feed, where an item's pubDate stays fixed once published, this date is
        // computed from the clock on every request. An item with hours 3 gets the request time
        // minus three hours, so the same item's pubDate moves forward on each fetch.
        return ZonedDateTime.now().minusHours(((Number) item.get("hours")).longValue()).format(DateTimeFormatter.RFC_1123_DATE_TIME);
    }
}

package tv.newtv.cboxtv.cms.search.bean;

/**
 * Search result data; SearchResultItem is one found program (title, poster, content id and type).
 */
public class SearchResultInfos {

    public static class SearchResultItem {
        private String title;
        private String posterUrl;
        private String contentUUID;
        private String contentType;

        public String getTitle() {
            return title;
        }

        public String getPosterUrl() {
            return posterUrl;
        }

        public String getContentUUID() {
            return contentUUID;
        }

        public String getContentType() {
            return contentType;
        }
    }
}

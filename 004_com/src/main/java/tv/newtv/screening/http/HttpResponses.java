package tv.newtv.screening.http;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Arrays;

import fi.iki.elonen.NanoHTTPD;
import fi.iki.elonen.NanoHTTPD.Response.Status;

import org.nanohttpd.protocols.http.c;
import org.nanohttpd.protocols.http.response.Response;

/**
 * Responses of ScreenHttpServer for its GET paths: the index page ("/", "/test"), the files it
 * serves ("/getPicture", "/getFile") and 404 for anything else.
 */
class HttpResponses {

    private HttpResponses() {
    }

    static Response notFound(c session) {
        return Response.o(Status.NOT_FOUND, NanoHTTPD.MIME_PLAINTEXT, "Not Found: " + session.getUri());
    }

    /**
     * A file is streamed with the MIME type of its name; a directory is answered with the list of
     * its entries, one a line.
     */
    static Response fileResponse(c session, String filePath) {
        File file = new File(filePath);
        if (!file.exists()) {
            return notFound(session);
        }
        if (file.isDirectory()) {
            String[] names = file.list();
            StringBuilder sb = new StringBuilder();
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    sb.append(name).append('\n');
                }
            }
            return Response.o(Status.OK, NanoHTTPD.MIME_PLAINTEXT, sb.toString());
        }
        try {
            FileInputStream in = new FileInputStream(file);
            return new Response(Status.OK, NanoHTTPD.getMimeTypeForFile(file.getName()), in, file.length()) {
            };
        } catch (IOException e) {
            e.printStackTrace();
            return Response.o(Status.INTERNAL_ERROR, NanoHTTPD.MIME_PLAINTEXT,
                    "Internal Error IO Exception: " + e.getMessage());
        }
    }

    static Response indexPage(c session) {
        String html = "<html><head><meta charset=\"UTF-8\"><title>Screening</title></head><body>"
                + "<h3>Screening HTTP server is running</h3>"
                + "<p>GET /getFile?fileName=NAME, /getPicture?fileName=NAME, /postCommand?COMMAND<br/>"
                + "POST /postCommand (postData), /postFile (postFile)</p>"
                + "</body></html>";
        return Response.m(html);
    }
}

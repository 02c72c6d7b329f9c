// Stand-in server for the game's HTTP API (the real game server can't be had): the parsed parameters
// of one request: GET query string, url-encoded POST form (keys such as answers[42] kept verbatim)
// and multipart/form-data (text parts as parameters, file parts as bytes).
package standin.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

final class Request {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    final String method;
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();
    final Map<String, byte[]> files = new LinkedHashMap<>();

    Request(HttpExchange exchange) throws IOException {
        method = exchange.getRequestMethod();
        String requestPath = exchange.getRequestURI().getPath();
        while (requestPath.length() > 1 && requestPath.endsWith("/")) {
            requestPath = requestPath.substring(0, requestPath.length() - 1);
        }
        path = requestPath;
        parseUrlEncoded(exchange.getRequestURI().getRawQuery());
        byte[] body = readAll(exchange.getRequestBody());
        if (body.length > 0) {
            String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
            if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("multipart/form-data")) {
                parseMultipart(body, boundaryOf(contentType));
            } else {
                parseUrlEncoded(new String(body, UTF8));
            }
        }
    }

    /** The trimmed parameter, or null when absent or empty. */
    String get(String name) {
        String value = params.get(name);
        if (value == null) {
            return null;
        }
        value = value.trim();
        return value.isEmpty() ? null : value;
    }

    /** The untrimmed parameter, or null when absent. */
    String raw(String name) {
        return params.get(name);
    }

    String require(String name) throws ApiException {
        String value = get(name);
        if (value == null) {
            throw new ApiException(ApiException.BAD_PARAMETER, "Missing parameter: " + name);
        }
        return value;
    }

    long requireLong(String name) throws ApiException {
        String value = require(name);
        try {
            return Long.parseLong(value);
        } catch (NumberFormatException e) {
            throw new ApiException(ApiException.BAD_PARAMETER, "Not a number: " + name);
        }
    }

    int requireInt(String name) throws ApiException {
        long value = requireLong(name);
        if (value < Integer.MIN_VALUE || value > Integer.MAX_VALUE) {
            throw new ApiException(ApiException.BAD_PARAMETER, "Number out of range: " + name);
        }
        return (int) value;
    }

    /** PHP-style array parameters: for prefix "answers" the keys answers[ID] give ID -> value. */
    Map<String, String> array(String prefix) {
        Map<String, String> result = new LinkedHashMap<>();
        String start = prefix + "[";
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String key = entry.getKey();
            if (key.startsWith(start) && key.endsWith("]")) {
                result.put(key.substring(start.length(), key.length() - 1), entry.getValue());
            }
        }
        return result;
    }

    private void parseUrlEncoded(String encoded) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(decode(key), decode(value));
        }
    }

    private static String decode(String encoded) {
        try {
            return URLDecoder.decode(encoded, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return encoded;
        }
    }

    private static String boundaryOf(String contentType) {
        for (String part : contentType.split(";")) {
            String trimmed = part.trim();
            if (trimmed.toLowerCase(Locale.US).startsWith("boundary=")) {
                String boundary = trimmed.substring("boundary=".length()).trim();
                if (boundary.length() >= 2 && boundary.startsWith("\"") && boundary.endsWith("\"")) {
                    boundary = boundary.substring(1, boundary.length() - 1);
                }
                return boundary;
            }
        }
        return null;
    }

    private void parseMultipart(byte[] body, String boundary) {
        if (boundary == null) {
            return;
        }
        byte[] delimiter = ("--" + boundary).getBytes(LATIN1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int afterDelimiter = pos + delimiter.length;
            if (afterDelimiter + 1 < body.length && body[afterDelimiter] == '-' && body[afterDelimiter + 1] == '-') {
                return; // closing delimiter
            }
            int headerStart = skipLineEnd(body, afterDelimiter);
            int next = indexOf(body, delimiter, headerStart);
            if (next < 0) {
                return;
            }
            int partEnd = next;
            if (partEnd >= 2 && body[partEnd - 2] == '\r' && body[partEnd - 1] == '\n') {
                partEnd -= 2;
            } else if (partEnd >= 1 && body[partEnd - 1] == '\n') {
                partEnd -= 1;
            }
            readPart(body, headerStart, partEnd);
            pos = next;
        }
    }

    private void readPart(byte[] body, int start, int end) {
        int headerEnd = indexOf(body, "\r\n\r\n".getBytes(LATIN1), start);
        int dataStart;
        if (headerEnd < 0 || headerEnd > end) {
            headerEnd = indexOf(body, "\n\n".getBytes(LATIN1), start);
            if (headerEnd < 0 || headerEnd > end) {
                return;
            }
            dataStart = headerEnd + 2;
        } else {
            dataStart = headerEnd + 4;
        }
        String headers = new String(body, start, headerEnd - start, UTF8);
        String name = null;
        boolean isFile = false;
        for (String line : headers.split("\r?\n")) {
            if (line.toLowerCase(Locale.US).startsWith("content-disposition:")) {
                name = attribute(line, "name");
                isFile = attribute(line, "filename") != null;
            }
        }
        if (name == null) {
            return;
        }
        int length = Math.max(0, end - dataStart);
        byte[] data = new byte[length];
        System.arraycopy(body, dataStart, data, 0, length);
        if (isFile) {
            files.put(name, data);
        } else {
            params.put(name, new String(data, UTF8));
        }
    }

    private static String attribute(String line, String attr) {
        for (String part : line.split(";")) {
            String trimmed = part.trim();
            if (trimmed.startsWith(attr + "=")) {
                String value = trimmed.substring(attr.length() + 1).trim();
                if (value.length() >= 2 && value.startsWith("\"") && value.endsWith("\"")) {
                    value = value.substring(1, value.length() - 1);
                }
                return value;
            }
        }
        return null;
    }

    private static int skipLineEnd(byte[] body, int i) {
        if (i < body.length && body[i] == '\r') {
            i++;
        }
        if (i < body.length && body[i] == '\n') {
            i++;
        }
        return i;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(0, from); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}

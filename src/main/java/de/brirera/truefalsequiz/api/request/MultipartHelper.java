package de.brirera.truefalsequiz.api.request;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.OkUrlFactory;

import de.brirera.truefalsequiz.api.request.dto.UploadResult;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * Helper class for posting multipart form data.
 * Writes a multipart/form-data POST by hand: open, then add parts, then flush, readResponse and
 * disconnect, in that order.
 */
class MultipartHelper {

   private static final String   TAG               = "MultipartHelper";

   private static final String   CRLF              = "\r\n";
   private static final String   CHARSET           = "UTF-8";
   /**
    * Each helper has its own buffer, so concurrent uploads in separate helpers don't share it.
    */
   private final byte[]          buffer            = new byte[1024];
   private static final int      EOF               = -1;
   private static final String   MULTIPART_BOUNDARY;

   static {
      // Boundary is fixed once per process from the load time, giving a hex string such as
      // "14a3f2b1c00"; part contents must not contain it.
      MULTIPART_BOUNDARY = Long.toHexString(System.currentTimeMillis()); // generate boundary string
   }

   private final OkHttpClient    client;
   private HttpURLConnection     connection;
   private BufferedOutputStream  outStream;
   private PrintWriter           writer;

   /**
    * Raised for non-200 replies and carries the status, headers and raw error body.
    */
   public class UploadResultException extends Exception {
      private final Map<String, List<String>> headerFields;
      private final byte[]                    rawResponse;
      private final int                       statusCode;

      public UploadResultException(final int statusCode, final Map<String, List<String>> headerFields, final byte[] rawResponse) {
         this.statusCode = statusCode;
         this.headerFields = headerFields;
         this.rawResponse = rawResponse;
      }

      public int getHttpStatus() {
         return this.statusCode;
      }

      public Map<String, List<String>> getHeaderFields() {
         return this.headerFields;
      }

      public byte[] getRawResponse() {
         return this.rawResponse;
      }
   }

   /**
    * Constructor
    * @param client the client for the connections
    */
   public MultipartHelper(final OkHttpClient client) {
      this.client = client;
   }

   /**
    * Opens the multi-part post to the given url, call this before adding any variables and images.
    * @param url the url to post to
    * @return this instance to call further methods
    * @throws IOException if the connection cannot be established
    */
   public MultipartHelper open(final URL url) throws IOException {
      // Opens the connection through the OkHttp client instead of URL.openConnection().
      this.connection = new OkUrlFactory(this.client).open(url); // establish connection
      try {
         this.connection.setRequestMethod("POST"); // override HTTP method to POST
      } catch (ProtocolException e) {
         Log.e(TAG, "invalid protocol", e);
         // Only a bad method name can cause this, so it is rethrown unchecked.
         throw new RuntimeException(e);
      }
      this.connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + MULTIPART_BOUNDARY); // set
                                                                                                               // boundary
                                                                                                               // string
      this.connection.setDoOutput(true);
      this.connection.setDoInput(true);
      this.connection.setRequestProperty("Connection", "Keep-Alive");
      this.connection.connect();

      this.outStream = new BufferedOutputStream(this.connection.getOutputStream());
      this.writer = new PrintWriter(this.outStream);
      return this;
   }

   /**
    * Adds a new text field to the post request with given name and value
    * @param name the parameter name
    * @param value the parameter value
    */
   public void add(final String name, final String value) {
      // add() requires open() to have been called first, because the writer is created there.
      if (this.writer == null) {
         throw new IllegalStateException("not opened, forgot to call open()?");
      }
      // Each part is a boundary line, headers, a blank line, then the value followed by CRLF.
      this.writer.append("--").append(MULTIPART_BOUNDARY).append(CRLF)
            .append(String.format("Content-Disposition: form-data; name=\"%s\"", name)).append(CRLF)
            .append(String.format("Content-Type: text/plain; charset=%s", CHARSET)).append(CRLF).append(CRLF)
            .append(value).append(CRLF).flush();
   }

   /**
    * Adds a JPEG picture to the post request from a file.
    * The callback is notified about the writing progress.
    * @param name the parameter name
    * @param file the file to upload
    * @param callback the callback
    * @throws IOException another exception
    */
   public void addJpegFile(final String name, final File file, final ProgressListener callback) throws IOException {
      // The file length becomes the total for the progress ratio; the stream is closed here.
      long byteCount = file.length();
      InputStream imageInputStream = new FileInputStream(file);
      try {
         addJpegStream(name, byteCount, imageInputStream, callback);
      } finally {
         imageInputStream.close();
      }
   }

   /**
    * Adds a JPEG picture to the post request taking parameter from a stream.
    * The callback is notified about the writing progress.
    * @param name the parameter name
    * @param byteCount the length of the stream in bytes
    * @param imageInputStream the stream with the image data
    * @param callback the callback
    * @throws IOException another exception
    */
   public void addJpegStream(final String name, long byteCount, final InputStream imageInputStream,
         final ProgressListener callback) throws IOException {
      if (this.writer == null) {
         throw new IllegalStateException("not opened, forgot to call open()?");
      }

      this.writer
            .append("--")
            .append(MULTIPART_BOUNDARY)
            .append(CRLF)
            .append(
                  String.format("Content-Disposition: form-data; name=\"%1$s\"; filename=\"%1$s.jpg\"",
                        name)).append(CRLF).append("Content-Type: image/jpeg").append(CRLF)
            .append("Content-Transfer-Encoding: binary").append(CRLF).append(CRLF).flush();
      this.writeStream(byteCount, imageInputStream, this.outStream, callback);
      this.writer.append(CRLF);
   }

   private long writeStream(long byteCount, InputStream in, OutputStream out, final ProgressListener callback)
         throws IOException {
      long count = 0;
      int n = 0;
      while (EOF != (n = in.read(buffer))) {
         out.write(buffer, 0, n);
         count += n;
         // Progress is count/byteCount, for example 512 of 2048 bytes gives 0.25; a byteCount of 0
         // gives Infinity, and a wrong byteCount can push the value past 1.
         callback.onProgress(((float) count / byteCount));
      }
      out.flush();
      return count;
   }

   public void flush() throws IOException {
      // Closing delimiter "--boundary--"; every part has ended with its own CRLF.
      this.writer.append("--").append(MULTIPART_BOUNDARY).append("--").append(CRLF);
      this.writer.flush();
      this.outStream.flush();
      // Closing the stream ends the request body; no parts can be added afterwards.
      this.outStream.close();
   }

   public void disconnect() {
      this.connection.disconnect();
   }

   public ApiResultEnvelope<UploadResult> readResponse() throws IOException, UploadResultException {
      int httpStatus = this.connection.getResponseCode();
      // Only 200 is parsed as an envelope; every other status throws with the raw error body.
      if (httpStatus == HttpURLConnection.HTTP_OK) {
         final InputStreamReader reader = new InputStreamReader(this.connection.getInputStream());
         ApiResultEnvelope<UploadResult> result = new Gson().<ApiResultEnvelope<UploadResult>>fromJson(reader,
               new TypeToken<ApiResultEnvelope<UploadResult>>() {}.getType());
         reader.close();
         return result;
      } else {
         // getErrorStream is null when the reply has no error body, which leaves the raw body empty.
         InputStream in = this.connection.getErrorStream();
         ByteArrayOutputStream out = new ByteArrayOutputStream();
         int n = 0;
         while (in != null && EOF != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
         }

         throw new UploadResultException(httpStatus, this.connection.getHeaderFields(), out.toByteArray());
      }
   }

}

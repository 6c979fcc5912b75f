package org.calvitor.plus.httptalker.tools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;

import net.arnx.jsonic.JSON;

public class HttpSimpleTalker {

  /** is throw error or not ? */
  private boolean isThrowErr = false;

  private static final HttpSimpleTalker myinstance = new HttpSimpleTalker();
  private HttpSimpleTalker() {
  }

  /**
   * Get singleton instance of this class
   */
  public static HttpSimpleTalker get() {
    return myinstance;
  }

  /**
   * get url with param from url and params info
   * @param url String
   * @param params Map
   * @return String
   */
  public String getUrlWithParam(String url, Map<String, String> params) {
    // The base URL is copied as given; only the query string is added, and no "?" is appended when
    // params produce nothing.
    StringBuilder ret = new StringBuilder(url);
    String separator = "?";
    String paramstr = getParamString(params);
    if(paramstr == null || "".equals(paramstr.trim())) {
      // without parameter
    } else {
      ret.append(separator);
      ret.append(paramstr);
    }
    return ret.toString();
  }

  /**
   * get parameter String from key-value map
   * @param params Map
   * @return String
   */
  public String getParamString(Map<String, String> params) {
    // Keys and URL-encoded (UTF-8) values are joined with "=" and "&"; a null value is sent as
    // the text "null". Order follows the map's iteration order. An empty map gives "", and a null
    // map throws.
    StringBuilder ret = new StringBuilder();
    String separator = "";
    Set<Map.Entry<String, String>> entrySet = params.entrySet();
    for(Iterator<Map.Entry<String, String>> it = entrySet.iterator(); it.hasNext();) {
      ret.append(separator);
      Map.Entry<String, String> entry = it.next();
      String key = entry.getKey();
      String value = entry.getValue();
      ret.append(key);
      ret.append("=");
      ret.append(value == null ? null : URLEncoder.encode(value, StandardCharsets.UTF_8));
      // The first pass appends an empty separator; every later entry is preceded by "&", e.g.
      // {a=1, b=2} gives "a=1&b=2".
      if("".equals(separator)) {
        separator = "&";
      }
    }
    return ret.toString();
  }

  /**
   * Do Request with Get method, and get String response
   * @param url String request url
   * @param response Map if null, it makes new one, if specified, put response content as
   *                 "result" key.
   * @return boolean if no error then true else false.
   */
  public boolean getGetResponseString(String url, Map<String, String> response) {
    // A locally created map is never seen by the caller, so with null only the boolean result is
    // observable.
    if(response == null) {
      response = new HashMap<String, String>();
    }
    String line = "";
    try {
      // get GET response
      URL requestUrl = new URL(url);
      // The cast means only https URLs work; an http URL fails with ClassCastException, which is
      // caught and reported as an error.
      HttpsURLConnection conn = (HttpsURLConnection) requestUrl.openConnection();
      conn.setDoInput(true);

      InputStream inStream = conn.getInputStream();
      BufferedReader input = new BufferedReader(new InputStreamReader(inStream));

      // variable to hold search results
      StringBuilder buf = new StringBuilder();
      // readLine drops line terminators, so a multi-line body is joined into one line with no
      // separators.
      while ((line = input.readLine()) != null) {
        buf.append(line);
      }
      response.put("result", buf.toString());
      input.close();
      return true;
    } catch (Exception e) {
      // Failures never throw; the message goes under "error", and it may be null for exceptions
      // without a message.
      response.put("error", e.getMessage());
      return false;
    }
  }

  /**
   * Do Request with Get method, and get JSON response
   * @param url String
   * @param response Map if null, it makes new one, if specified, put response content as
   *                 "json" key.
   * @return boolean if no error then true else false.
   */
  @SuppressWarnings("unchecked")
  public boolean getGetResponseJSON(String url, Map<String, Object> response) {
    if (response == null) {
      response = new HashMap<String, Object>();
    }
    HashMap<String, String> res = new HashMap<String, String>();
    boolean postres = getGetResponseString(url, res);
    if (!postres) {
      // On failure "error" holds the whole inner map, not a string, so readers must expect a Map
      // there.
      response.put("error", res);
      return false;
    } else {
      JSON json = new JSON();
      String resStr = res.get("result");
      // The cast assumes a JSON object; a top-level array or a parse failure throws out of this
      // method instead of returning false.
      response.put("json", (Map)json.parse(resStr));
      return true;
    }
  }

  /**
   * Do Request with POST method, and get String response
   * @param url String request url
   * @param params Map request parameters
   * @param response Map put response content as "result" key.
   * @return boolean If no error then true, fault then false
   */
  public boolean getPostResponseString(String url, Map<String, String> params,
      Map<String, String> response) {
    BufferedReader inmsg = null;

    String msg = getParamString(params);

    String line = "";
    try {
      // get POST response
      URL requestUrl = new URL(url);
      HttpsURLConnection conn = (HttpsURLConnection) requestUrl
          .openConnection();
      conn.setDoOutput(true);
      // send parameters
      PrintWriter printWriter = new PrintWriter(conn.getOutputStream());
      printWriter.print(msg);
      // Closing the writer flushes and ends the request body; it must happen before
      // getInputStream, or the parameters would not be sent.
      printWriter.close();

      // read response
      inmsg = new BufferedReader(new InputStreamReader(
          conn.getInputStream()));

      // variable to hold search results
      StringBuilder buf = new StringBuilder();
      while ((line = inmsg.readLine()) != null) {
        buf.append(line);
      }
      response.put("result", buf.toString());
      inmsg.close();
      return true;
    } catch (Exception e) {
      response.put("error", e.getMessage());
      return false;
    }
  }

  /**
   * Do Request with POST method, and get JSON response
   * @param url String request url
   * @param params Map request parameters
   * @param error String[] receives the error message on failure
   * @return Map response as map
   */
  @SuppressWarnings("unchecked")
  public Map getPostResponseJSON(String url, Map<String, String> params, String[] error) {
    // The raw map lets the String-typed call also serve as the holder for the parsed JSON below.
    Map res = new HashMap();
    boolean postres = getPostResponseString(url, params, res);
    if (!postres) {
      // The error array must have at least one slot; null is returned on transport failure.
      error[0] = (String)res.get("error");
      return null;
    }
    // for JSON responce
    if(res.get("result") != null) {
      JSON json = new JSON();
      try {
        // On success the result is replaced by the parsed JSON map, so the "result" key is gone.
        res = (Map)json.parse((CharSequence) res.get("result"));
        // for Simple String responce
      } catch (Exception e) {
        // If the body is not a JSON object, the original map is kept unchanged, with the text
        // under "result". The put writes back the same value.
        res.put("result", res.get("result"));
      }
    }
    return res;
  }

  /**
   * download an image from url and save to specified full path
   * @param url image url
   * @param outFileName Full path to save
   * @param error String[] receives the error message on failure
   * @return boolean If no error, return true, fault occurred, return false
   */
  public boolean getImage(String url, String outFileName, String[] error) {
    try {
      URL imgUrl = new URL(url);
      InputStream in = imgUrl.openStream();
      // An existing file is overwritten. Any scheme URL supports it, unlike the https-only
      // methods.
      FileOutputStream out = new FileOutputStream(outFileName);
      try {
        pipe(in, out);
      } finally {
        out.close();
        in.close();
      }
      return true;
    } catch (MalformedURLException e) {
      e.printStackTrace();
      error[0] = e.getMessage();
      return false;
    } catch (IOException e) {
      e.printStackTrace();
      error[0] = e.getMessage();
      return false;
    }
  }

  private void pipe(InputStream in, OutputStream out) throws IOException {
    byte[] buf = new byte[1024];
    int len = 0;

    // Stops on -1 at end of stream. A read returning 0 would also stop, which blocking streams do
    // not produce with a non-empty buffer.
    while ((len = in.read(buf)) > 0) {
      out.write(buf, 0, len);
    }
  }

  /**
   * upload file as text and post to a server(Internal)
   * @param url String
   * @param params Map
   * @param fullFileName String
   * @param err Exception
   * @return Map
   * @throws IOException
   */
  public Map uploadFileContents(String url, Map<String, String> params,
      String fullFileName, Exception err) throws IOException {
    // Assigning err changes only the local parameter, so the caller cannot see the exception; only
    // the null return signals a read failure.
    File targetFile = null;
    BufferedReader br = null;
    // Load file
    String sbmlString = "";
    try {
      targetFile = new File(fullFileName);
      FileReader filereader = new FileReader(targetFile);
      br = new BufferedReader(filereader);
      String str = br.readLine();
      // An empty file gives a null first line and new StringBuilder(null) throws, which is caught
      // and yields null.
      StringBuilder buf = new StringBuilder(str);
      // Every readLine result, including the final null, is appended, so the text always ends with
      // "\n" followed by "null".
      while(str != null) {
        str = br.readLine();
        if(buf.length() > 0) {
          buf.append("\n");
        }
        buf.append(str);
      }
      sbmlString = buf.toString();
    } catch (Exception e) {
      err = e;
      return null;
    } finally {
      // The file is closed whether it was read or not.
      if (br != null) br.close();
    }

    // strip the trailing "null" appended when the end of file was read
    while(sbmlString != null && sbmlString.endsWith("null")) {
      sbmlString = sbmlString.substring(0, sbmlString.length() - 4);
    }

    // This adds to the caller's params map, so the caller sees the change.
    params.put("sbmlstring", sbmlString);
    String[] error = new String[1];
    // Post errors are dropped; the caller only gets null.
    return getPostResponseJSON(url, params, error);
  }

  /**
   * download a file from server to a local file
   * @param targetUrl String
   * @param savePath String
   * @return String empty on success, otherwise the error message
   */
  public String download(String targetUrl, String savePath){
    int ret;
    InputStream in;
    FileOutputStream out;

    try{
      URL url = new URL(targetUrl);
      HttpsURLConnection conn = (HttpsURLConnection)url.openConnection();

      in = conn.getInputStream();

      File file = new File(savePath);
      // The second argument false truncates any existing file. The streams are not closed if a
      // write fails midway.
      out = new FileOutputStream(file, false);

      byte[] bytes = new byte[512];
      while((ret=in.read(bytes))>0){
        out.write(bytes,0,ret);
      }
      out.close();
      in.close();
    }catch(Exception e){        
      e.printStackTrace();
      return e.getMessage();
    }
    // Success is the empty string, so callers test for emptiness, not null; an exception without a
    // message returns null.
    return "";
  }

  /**
   * whether is thrown error or not
   * @return boolean
   */
  public boolean isThrowErr() {
    return isThrowErr;
  }

  /**
   * set is thrown error
   * @param isThrowErr boolean
   */
  public void setThrowErr(boolean isThrowErr) {
    this.isThrowErr = isThrowErr;
  }

}

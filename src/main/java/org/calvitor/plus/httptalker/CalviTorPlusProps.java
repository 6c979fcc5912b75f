/*
 * Reads a config root URL and user message texts from the classpath file target.properties, then
 * asks that root's service/getpluginconfig.php for the real service root and a channel flag. From
 * that root, setUrls builds every service endpoint URL held by the getters. One instance is kept
 * in a static field through get(), which builds a new instance, and so makes a new HTTP request,
 * on each call until the config server has answered. If that request fails, the root is empty and
 * every endpoint becomes a root-relative path such as "/service/gettoken.php".
 */
package org.calvitor.plus.httptalker;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.calvitor.plus.httptalker.tools.HttpSimpleTalker;

class CalviTorPlusProps
{
    /**
     * Shared instance returned by get(); it is replaced while its isPropertyServerAlive is false.
     */
    private static CalviTorPlusProps myInstance = null;

    /**
     * Value of the "url" key in target.properties; used only to reach the config server, not the
     * service endpoints.
     */
    private String confroot;

    private String targetroot = "";
    private String urlGetToken = "";
    private String urlDataFetch = "";
    private String urlDataUpdate = "";
    private String urlDataDelete = "";

    private String urlUploadSBML = "";
    private String urlUpdateTag = "";
    private String urlDownloadSBML = "";

    private String urlModelUpdate = "";
    private String urlModelDelete = "";

    private String urlThumbnailTranslate = "";
    private String urlShortUrl = "";
    private String urlSbmlDir = "";
    private String urlRegsterPage = "";

    /**
     * Stays false unless the config server sends "true" or "1", compared after trimming and
     * lower-casing.
     */
    private boolean channelEnabled = false;

    /**
     * Set true only when the config request succeeded and its response held a "json" map; get()
     * uses this to decide whether to rebuild.
     */
    private boolean isPropertyServerAlive = false;

    String msg_OK = "";
    String msg_SERVER_UNCONNECT = ""; //サーバー接続出来なかったら
    String msg_LOGIN_FAILED = ""; //ログイン失敗したら
    String msg_NO_LOGIN_INFO = ""; //ログイン情報がない場合
    String msg_FORMAT_UNMATCH = ""; //結果データフォーマットが予期しないものだったら
    String msg_UNEXPECTED_ERROR = ""; //サーバー側で予期しないエラー発生
    String msg_FAIL_FUNCTION = ""; //サーバー側で何らかの理由で処理失敗
    String msg_OUT_OF_ORDER = ""; //使用リミット制限などのために、しばらく機能を凍結判定を受けた場合
    String msg_CHANNEL_NAME_DUPLICATED = ""; //チャンネル名が重複した場合
    String msg_INVALID_OWNER; //オーナーチェックエラー

    private CalviTorPlusProps() throws Exception
    {
        Properties urlprop = new Properties();
        try (java.io.InputStream in = getClass().getClassLoader().getResourceAsStream("target.properties"))
        {
            urlprop.load(in);
        }

        confroot = urlprop.getProperty("url");

        // Properties.getProperty returns null for an absent key, so any message missing from the
        // file is null here.
        msg_OK = urlprop.getProperty("msg_OK");
        msg_SERVER_UNCONNECT = urlprop.getProperty("msg_SERVER_UNCONNECT");
        msg_LOGIN_FAILED = urlprop.getProperty("msg_LOGIN_FAILED");
        msg_NO_LOGIN_INFO = urlprop.getProperty("msg_NO_LOGIN_INFO");
        msg_FORMAT_UNMATCH = urlprop.getProperty("msg_FORMAT_UNMATCH");
        msg_UNEXPECTED_ERROR = urlprop.getProperty("msg_UNEXPECTED_ERROR");
        msg_FAIL_FUNCTION = urlprop.getProperty("msg_FAIL_FUNCTION");
        msg_OUT_OF_ORDER = urlprop.getProperty("msg_OUT_OF_ORDER");
        msg_CHANNEL_NAME_DUPLICATED = urlprop.getProperty("msg_CHANNEL_NAME_DUPLICATED");
        msg_INVALID_OWNER = urlprop.getProperty("msg_INVALID_OWNER");

        String url = this.confroot;
        if(!url.endsWith("/"))
        {
            url = url + "/";
        }

        url = url + "service/getpluginconfig.php";

        HashMap<String, String> params = new HashMap<String, String>();
        String millis = String.valueOf(System.currentTimeMillis());
        params.put("datetime", millis);  //ダミーパラメータ（url名前を毎回変えて冗長アクセス発生させるため）

        HttpSimpleTalker talker = HttpSimpleTalker.get();
        String urlparam = talker.getUrlWithParam(url, params);

        String resStr = "";
        Map<String, Object> resMap = new HashMap<String, Object>();

        // Both the boolean result and a non-null "json" entry are required; that map supplies
        // "rooturl" and "channelenable".
        boolean res = talker.getGetResponseJSON(urlparam, resMap);
        if(res && resMap != null && resMap.get("json") != null)
        {
            Map result = (Map)resMap.get("json");
            resStr = (String)result.get("rooturl");

            String chEnabled = (String)result.get("channelenable");

            if(chEnabled != null && !chEnabled.trim().equals(""))
            {
                String fromSrv = chEnabled.toLowerCase().trim();

                // For example " True " becomes "true" and enables channels, while "yes" or "0"
                // leaves the flag false.
                this.channelEnabled = "true".equals(fromSrv) || "1".equals(fromSrv);
            }
            this.isPropertyServerAlive = true;
        }

        // Runs even when the server gave no answer, with resStr still "", so the getters never
        // return the initial empty strings after construction.
        setUrls(resStr);
    }

    private void setUrls(String targeturl)
    {
        targeturl = targeturl.trim();

        if(!targeturl.endsWith("/"))
        {
            targeturl = targeturl + "/";
        }
        this.targetroot = targeturl;

        this.urlGetToken = targeturl  + "service/gettoken.php";
        this.urlDataFetch = targeturl + "service/datafetch.php";
        this.urlDataUpdate = targeturl + "service/dataupdate.php";
        this.urlDataDelete = targeturl + "service/datadelete.php";

        this.urlUploadSBML = targeturl +  "service/import_uploadfile.php";
        this.urlUpdateTag = targeturl + "service/import_updatetag.php";

        this.urlThumbnailTranslate = targeturl + "service/thumbnail_translate.php";

        this.urlModelUpdate = targeturl + "service/model_update.php";
        this.urlModelDelete = targeturl + "service/model_delete.php";

        this.urlShortUrl = targeturl + "service/shorturl.php";
        // Unlike the other endpoints this is a directory path ending in a slash.
        this.urlSbmlDir = targeturl + "service/files/SBML/";
        this.urlDownloadSBML = targeturl + "service/filedownload.php";

        // The registration page lies outside service/ and carries a fixed query string.
        this.urlRegsterPage = targeturl + "identify.php?inittab=lireg&from=app";
    }

    /**
     * Creates the instance until the config server has answered; if the constructor throws,
     * myInstance stays null and the next call tries again.
     */
    static CalviTorPlusProps get() throws Exception
    {
        // A failed earlier attempt is not cached, so each call made while the server is
        // unreachable repeats the HTTP request.
        if(myInstance == null || !myInstance.isPropertyServerAlive)
        {
            myInstance = new CalviTorPlusProps();
        }

        return myInstance;
    }

    String getUrlDataFetch()
    {
        return this.urlDataFetch;
    }

    String getUrlDataUpdate()
    {
        return this.urlDataUpdate;
    }

    String getUrlUploadSBML()
    {
        return this.urlUploadSBML;
    }

    String getUrlThumbnailTranslate()
    {
        return this.urlThumbnailTranslate;
    }

    String getUrlUpdateTag()
    {
        return this.urlUpdateTag;
    }

    String getTargetroot()
    {
        return this.targetroot;
    }

    String getUrlDataDelete()
    {
        return this.urlDataDelete;
    }

    String getUrlModelUpdate()
    {
        return this.urlModelUpdate;
    }

    String getUrlModelDelete()
    {
        return this.urlModelDelete;
    }

    boolean isChannelEnabled()
    {
        return this.channelEnabled;
    }

    String getUrlShortUrl()
    {
        return this.urlShortUrl;
    }

    String getUrlSbmlDir()
    {
        return this.urlSbmlDir;
    }

    String getUrlGetToken()
    {
        return this.urlGetToken;
    }

    String getUrlDownloadSBML()
    {
        return this.urlDownloadSBML;
    }
    /**
     * Lets callers tell whether the endpoint URLs came from the server's root or from the empty
     * fallback.
     */
    boolean isPropServerAlive()
    {
        return this.isPropertyServerAlive;
    }

    String getUrlRegsterPage()
    {
        return this.urlRegsterPage;
    }
}

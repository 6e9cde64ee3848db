/*
 * Builds GET request URLs for three session endpoints by appending each argument as a query
 * parameter to the WebServiceClient base URL. Values are inserted exactly as given: for example,
 * mdn "a b" produces "mdn=a b", and a null argument becomes the text "null".
 */
package lorrotec.connect.apiRequest;

public class API_New {
    /**
     * The value is copied once, when this class is initialised, and every builder below starts
     * with it.
     */
    private static String BASE_URL = lorrotec.connect.network.WebServiceClient.BASE_URL;

    //Tiktok Service

    //Initiate Tiktok Request
    public static String InitiateTikTokReqOM(String user_uid, String mdn, String subs_uid, String mode, String source) {
        return BASE_URL + "InitiateTikTokReqOM?user_uid=" + user_uid + "&mdn=" + mdn + "&subs_uid=" + subs_uid + "&mode=" + mode + "&source=" + source;
    }

    /**
     * Same query as InitiateTikTokReqOM, but sent to the InitiateTikTokReq endpoint with
     * session_req_type added at the end.
     */
    public static String InitiateTikTokReq(String user_uid, String mdn, String subs_uid, String mode, String source, String sessionType) {
        return BASE_URL + "InitiateTikTokReq?user_uid=" + user_uid + "&mdn=" + mdn + "&subs_uid=" + subs_uid + "&mode=" + mode + "&source=" + source
                + "&session_req_type=" + sessionType;
    }

    //Update Tiktok Request
    public static String updateTikTokReq(String user_uid, String mdn, String subs_uid, String status, String parent_session_id
            , String child_session_id, String session_req_type) {
        return BASE_URL + "updateTikTokReq?user_uid=" + user_uid + "&mdn=" + mdn + "&subs_uid=" + subs_uid + "&status=" + status + "&parent_session_id=" + parent_session_id
                + "&child_session_id=" + child_session_id + "&session_req_type=" + session_req_type;
    }
}

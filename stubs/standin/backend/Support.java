// Part of the stand-in backend (see Backend.java): help, complaints, DND, support master, touch points, videos.
package standin.backend;

import com.google.gson.JsonObject;

import static standin.backend.State.obj;
import static standin.backend.State.s;

final class Support {
    private Support() {
    }

    static void install(Backend b) {
    }

    /** Files a complaint for the connection; it shows in getComplainthistory. Returns its id. */
    static String fileComplaint(State st, JsonObject c, String description) {
        String id = st.nextId("CMP");
        st.add("complaints", obj("SA", s(c, "SUBS_ACT_NO"), "ID", id, "DESCRIPTION", description,
                "OPEN_DATE", State.now(), "CLOSE_DATE", "", "STATUS", "OPEN"));
        return id;
    }
}

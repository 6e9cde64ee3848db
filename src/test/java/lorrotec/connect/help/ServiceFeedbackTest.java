/*
 * Checks the service-feedback path from the postpaid home. Setting two stars on the home rating
 * bar starts RatingActivity, and submitting that questionnaire without answering its comment
 * question stores one feedback row. That row is checked for the signed-in user's stored id and for
 * the answers JSON, where the unanswered question is sent as NA and the star question as the
 * rating in float form.
 */
package lorrotec.connect.help;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.google.gson.JsonObject;
import java.util.List;
import lorrotec.connect.AppTestSupport;
import lorrotec.connect.R;
import lorrotec.connect.ui.RatingActivity;
import lorrotec.connect.utilities.SvgRatingBar;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.backend.State;

/** The service-feedback questionnaire, from the home screen's rating sheet. */
@RunWith(RobolectricTestRunner.class)
public class ServiceFeedbackTest {

    @Test
    public void starsFromTheHomeAndAnUnansweredCommentAreSentForTheSignedInUser() {
        Activity home = Help.postpaidHome();
        ((SvgRatingBar) home.findViewById(R.id.ratingBar)).setRating(2f);
        // Setting the rating alone starts the questionnaire. The intent is taken from the home
        // activity's queue of started activities.
        Intent rate = shadowOf(home).getNextStartedActivity();
        assertEquals(RatingActivity.class.getName(), rate.getComponent().getClassName());
        Activity questionnaire = AppTestSupport.show(rate);
        AppTestSupport.settle();

        // Submitting at once leaves Q2 unanswered.
        Help.click(questionnaire.getWindow().getDecorView(), R.id.submit_feedback);
        assertEquals("Thank you for your feedback", Help.awaitDialogMessage());
        List<JsonObject> sent = AppTestSupport.backend().state().rows("feedback");
        assertEquals(1, sent.size());
        assertEquals("the stored user id, not an empty one", "U1001", State.s(sent.get(0), "USER_ID"));
        // Answers are stored as a JSON array string, Q2 before Q1, with the rating 2f written as
        // "2.0".
        assertEquals("[{\"q_id\":\"Q2\",\"answer\":\"NA\"},{\"q_id\":\"Q1\",\"answer\":\"2.0\"}]",
                State.s(sent.get(0), "ANSWERS"));
    }
}

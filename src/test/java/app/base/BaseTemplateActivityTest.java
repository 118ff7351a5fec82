/*
 * Robolectric tests of the base activity template, exercised through ViolationDetailsActivity.
 * They cover the title and content frame the template provides, the list versus the empty panel,
 * dialog callbacks together with the navigation guard, and dialog cleanup on destroy. Every test
 * runs with ShadowSignatureChecker in place of the real class.
 */
package app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valridex.client.R;
import com.valridex.client.activity.ViolationDetailsActivity;
import com.valridex.client.model.QueryDataBean;
import com.valridex.client.model.ViolationDetailsBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.ui2.EasyAlertDialog;
import testing.ShadowSignatureChecker;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowSignatureChecker.class)
public class BaseTemplateActivityTest {

    /**
     * Starts the screen with a QueryDataBean extra holding the given hasData flag and rows, each a
     * fine of 200 with 3 points. A plate number extra becomes the title.
     */
    private ActivityController<ViolationDetailsActivity> open(String hasData, int rows) {
        QueryDataBean data = new QueryDataBean();
        data.setHasData(hasData);
        List<ViolationDetailsBean> details = new ArrayList<>();
        for (int i = 0; i < rows; i++) {
            ViolationDetailsBean bean = new ViolationDetailsBean();
            bean.setFine("200");
            bean.setDegree("3");
            bean.setLocation("长安街");
            details.add(bean);
        }
        data.setViolationDetails(details);
        Intent intent = new Intent()
                .putExtra("violationDetails", data)
                .putExtra("PeccancyCarNum", "京A12345");
        // setup() drives the activity through create, start and resume so its views exist. The
        // controller is returned so a test can later pause and destroy it.
        return Robolectric.buildActivity(ViolationDetailsActivity.class, intent).setup();
    }

    @Test
    public void screenOpensInsideTheTemplateWithTitleAndRows() {
        ViolationDetailsActivity activity = open("true", 2).get();

        assertEquals("京A12345", ((TextView) activity.findViewById(R.id.template_title)).getText().toString());
        FrameLayout content = activity.findViewById(R.id.template_content);
        RecyclerView list = activity.findViewById(R.id.violation_details_recyclerView);
        // The list's parent sits directly inside the template's content frame, which shows that
        // the screen layout was inflated into the template.
        assertSame(content, ((View) list.getParent()).getParent());
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.violation_details_no).getVisibility());

        // Measuring and laying out at 1080x1920 makes the RecyclerView bind its rows, so child 1
        // exists to be read.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        TextView fine = list.getChildAt(1).findViewById(R.id.details_item_fine_degree);
        // Fine 200 and degree 3 are formatted into one line, with two spaces between the parts.
        assertEquals("罚款200元  扣3分", fine.getText().toString());
    }

    @Test
    public void withoutDataTheNoViolationPanelShows() {
        // hasData "false" shows the empty panel even though one row is passed.
        ViolationDetailsActivity activity = open("false", 1).get();

        assertEquals(View.VISIBLE, activity.findViewById(R.id.violation_details_no).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.violation_details_recyclerView).getVisibility());
    }

    @Test
    public void dialogButtonReachesItsCallbackWhichNavigates() {
        ViolationDetailsActivity activity = open("true", 1).get();
        EasyAlertDialog[] clicked = new EasyAlertDialog[1];
        EasyAlertDialog dialog = new EasyAlertDialog(activity, 0);
        dialog.setMessage("确认?").setOperationListener(new EasyAlertDialog.OperationCallback() {
            @Override
            public void onLeft(EasyAlertDialog d) {
                d.dismiss();
            }

            @Override
            public void onRight(EasyAlertDialog d) {
                clicked[0] = d;
                d.dismiss();
                activity.startClass(ViolationDetailsActivity.class);
            }
        });
        dialog.show();
        assertTrue(dialog.isShowing());

        // Clicking the right button must call onRight with this same dialog instance.
        dialog.findViewById(R.id.dialog_easy_alert_operation_right).performClick();

        assertSame(dialog, clicked[0]);
        assertFalse(dialog.isShowing());
        // getNextStartedActivity consumes the recorded intent, so the check after the second
        // launch sees only new starts.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ViolationDetailsActivity.class.getName(), started.getComponent().getClassName());
        // the navigation guard drops a second launch until the screen resumes again
        activity.startClass(ViolationDetailsActivity.class);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void dialogsStillShowingAreClosedWhenTheHostIsDestroyed() {
        ActivityController<ViolationDetailsActivity> controller = open("true", 1);
        EasyAlertDialog dialog = new EasyAlertDialog(controller.get(), 1);
        dialog.setMessage("提示").show();

        // Destroying the host and then idling the main looper must dismiss a dialog that was left
        // showing.
        controller.pause().stop().destroy();
        ShadowLooper.idleMainLooper();

        assertFalse(dialog.isShowing());
    }
}

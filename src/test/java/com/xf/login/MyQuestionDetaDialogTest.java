/*
 * Tests the question-detail dialog against records served by the StubServer, one id per status.
 * open() shows the dialog for an id and waits until the description text arrives; star() reads
 * which drawable resource a star's background was made from. The test checks an unprocessed
 * question, sends a follow-up on an answered one and finds it on reopening, and reads an existing
 * follow-up. It rates a finished question and finds the rating fixed on reopening. It also
 * overrides the issuepls reply with a record that has no result text.
 */
package com.xf.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;

import com.xf.antiaddiction.utlis.XFGetIDUtlis;
import com.xf.login.dialog.MyQuestionDetaDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyQuestionDetaDialogTest extends LoginTestBase {
    private Dialog open(String id) throws InterruptedException {
        new MyQuestionDetaDialog(activity).builder().setQuestionId(id).show();
        Dialog d = latest();
        // The dialog is shown before its data arrives, so an empty xf_tv_data means the reply has
        // not been applied yet.
        waitFor(() -> !text(d, "xf_tv_data").isEmpty());
        return d;
    }

    private int visibility(Dialog d, String name) {
        return view(d, name).getVisibility();
    }

    private String star(Dialog d, int i) {
        // getCreatedFromResId gives the resource id the background came from, and the entry name
        // turns it into a name such as xf_star or xf_star_empty.
        int res = shadowOf(view(d, "xf_iv_star" + i).getBackground()).getCreatedFromResId();
        return activity.getResources().getResourceEntryName(res);
    }

    @Test
    public void showsEachStatusRatesAndFollowsUp() throws Exception {
        Dialog open = open("1");
        assertEquals("未处理", text(open, "xf_tv_answer"));
        assertEquals("2026-12-01 10:01:00", text(open, "xf_tv_time"));
        // The rating row stays hidden while a question is unprocessed.
        assertEquals(View.GONE, visibility(open, "xf_ll_good"));

        Dialog answered = open("2");
        assertEquals("已为您补发", text(answered, "xf_tv_answer"));
        assertEquals(View.VISIBLE, visibility(answered, "xf_ll_replenish"));
        // An empty follow-up is refused with a prompt before any request.
        assertEquals("补充描述不能为空", prompt(answered, "xf_btn_replenish_tijiao"));
        type(answered, "xf_etx_replenish", "还是没有收到");
        click(answered, "xf_btn_replenish_tijiao");
        // Once the follow-up is sent, the input row hides and the follow-up shows with the
        // unprocessed status.
        waitFor(() -> visibility(answered, "xf_ll_replenish") == View.GONE);
        assertEquals("还是没有收到", text(answered, "xf_tv_replenish_data"));
        assertEquals("未处理", text(answered, "xf_tv_replenish_answer"));
        // Reopening question 2 shows the follow-up came back from the server, not only from the
        // open dialog.
        assertEquals("还是没有收到", text(open("2"), "xf_tv_replenish_data"));

        Dialog followed = open("3");
        assertEquals("截图已上传", text(followed, "xf_tv_replenish_data"));
        assertEquals("未处理", text(followed, "xf_tv_replenish_answer"));

        Dialog done = open("4");
        assertEquals(View.VISIBLE, visibility(done, "xf_ll_good"));
        assertEquals("已再次修复", text(done, "xf_tv_replenish_answer"));
        click(done, "xf_iv_star3");
        // A three-star rating leaves star 4 empty.
        assertEquals("xf_star_empty", star(done, 4));
        click(done, "xf_btn_tijiao");
        waitFor(() -> visibility(done, "xf_btn_tijiao") == View.GONE);
        assertEquals("感谢您对我们的支持！", text(done, "xf_tv_tishi"));
        // After submission a tap changes nothing, so star 5 stays empty.
        click(done, "xf_iv_star5");
        assertEquals("xf_star_empty", star(done, 5));

        Dialog rated = open("4");
        assertEquals(View.GONE, visibility(rated, "xf_btn_tijiao"));
        // Reopened, the saved three-star rating shows and submit stays hidden.
        assertEquals("xf_star", star(rated, 3));
        assertEquals("xf_star_empty", star(rated, 4));

        // a question answered with no result text gets the thank-you text
        StubServer.start().https().createContext("/xf-login/issuepls", ex -> StubServer.reply(ex, 200,
                "{\"errorcode\":\"200\",\"issueParticulars\":[{\"status\":\"1\",\"describes\":\"道具丢失\"}]}"));
        try {
            assertEquals("谢谢支持！", text(open("5"), "xf_tv_answer"));
        } finally {
            StubServer.start().https().removeContext("/xf-login/issuepls");
        }
    }
}

package app.dispatch;

import android.app.Activity;
import android.content.Intent;

import it.dv.pocket.engine.R;
import it.dv.pocket.engine.gui.maschere.MascheraAddMultiNazione;
import it.dv.pocket.engine.gui.maschere.strumenti.MascheraFeedback;

import java.util.ArrayList;

import app.host.ToolTipUtility;

/**
 * The UI end of a background job, posted by DeferredAction once its work is done. Each
 * constructor fixes kind from the screen's type, and run() casts target back to it.
 */
public final class ResultTask implements Runnable {
    public final Object target;
    public final Object result;
    public final int kind;

    /** The nations were added: the screen closes with RESULT_OK and their codes. */
    public ResultTask(MascheraAddMultiNazione target, ArrayList<String> codes) {
        this.kind = 0;
        this.target = target;
        this.result = codes;
    }

    /** The feedback server answered: a reply starting with "OK" is a success. */
    public ResultTask(MascheraFeedback target, String response) {
        this.kind = 1;
        this.target = target;
        this.result = response;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        switch (kind) {
            case 0: {
                MascheraAddMultiNazione screen = (MascheraAddMultiNazione) target;
                Intent data = new Intent();
                data.putStringArrayListExtra("listaNazioni", (ArrayList<String>) result);
                screen.setResult(Activity.RESULT_OK, data);
                screen.finish();
                break;
            }
            default: {
                MascheraFeedback screen = (MascheraFeedback) target;
                String response = (String) result;
                screen.progressDialog.dismiss();
                if (response != null && response.startsWith("OK")) {
                    ToolTipUtility.showToolTip(screen, screen.getText(R.string.ok_feedback_send), 5000L);
                    screen.txtFeedback.setText("");
                } else {
                    ToolTipUtility.showToolTip(screen, screen.getString(R.string.error_feedback_send, response), 5000L);
                }
            }
        }
    }
}

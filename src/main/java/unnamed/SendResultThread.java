/*
 * Sends the recommendation text to the entered phone number through the form's sendSms, on this
 * thread rather than the caller's. It then shows a success or failure alert, and the display moves
 * to the next form once the alert ends.
 */
package unnamed;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;

final class SendResultThread extends Thread {
    private final SmsShareForm form;
    private final SmsShareForm next;
    
    SendResultThread(final SmsShareForm form, final SmsShareForm next) {
        this.form = form;
        this.next = next;
    }
    
    public final void run() {
        if (this.form.sendSms(this.form.recommendField.getString(), this.form.phoneField.getString())) {
            final Alert alert = new Alert("成功", "发送成功", null, AlertType.INFO);
            // 2000 ms, so the alert closes by itself after two seconds.
            alert.setTimeout(2000);
            SmsShareForm.getDisplay(this.form).setCurrent(alert, this.next);
        } else {
            final Alert alert = new Alert("失败", "发送失败", null, AlertType.INFO);
            alert.setTimeout(2000);
            SmsShareForm.getDisplay(this.form).setCurrent(alert, this.next);
        }
    }
}

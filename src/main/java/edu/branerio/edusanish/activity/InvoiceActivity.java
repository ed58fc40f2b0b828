/*
 * Shows an order's invoice page in QuestionActivity's logged-in web view. Only the title and the
 * page address change, and the address carries the orderId and trainingID extras.
 */
package edu.branerio.edusanish.activity;

public class InvoiceActivity extends QuestionActivity {

    @Override
    protected String pageTitle() {
        return "发票";
    }

    // 订单的发票
    @Override
    protected String pageUrl() {
        return "http://weixin.training-portal.example/default.aspx?controller=WeiXin&action=Invoice&groupcode=accshanghai&isApp=true"
                + "&orderId=" + getIntent().getStringExtra("orderId") + "&trainingID=" + getIntent().getStringExtra("trainingID");
    }
}

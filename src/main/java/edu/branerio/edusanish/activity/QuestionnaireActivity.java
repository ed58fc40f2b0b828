/*
 * Shows the questionnaire page in QuestionActivity's logged-in web view, changing only the title
 * and the address.
 */
package edu.branerio.edusanish.activity;

public class QuestionnaireActivity extends QuestionActivity {

    @Override
    protected String pageTitle() {
        return "问卷调查";
    }

    @Override
    protected String pageUrl() {
        return "http://vote.course-portal.example/default.aspx?controller=WeiXin&action=Questionnaire&groupcode=accshanghai&isApp=true";
    }
}

package edu.branerio.edusanish.pojo;

/**
 * The login answer: code "001000" and the user's data, or another code with codeDesc.
 */
public class LoginModel extends CommonResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }
}

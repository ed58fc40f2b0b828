package edu.branerio.edusanish.pojo;

import java.io.Serializable;

/**
 * A plain answer of the backend: its code and, when refused, why.
 */
public class CommonResult implements Serializable {
    private String code;
    private String codeDesc;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeDesc() {
        return codeDesc;
    }

    public void setCodeDesc(String codeDesc) {
        this.codeDesc = codeDesc;
    }
}

/*
 * The sign-in token sits two levels down and is read as getData().getTokenDto().getToken(); Gson
 * leaves a level null when the JSON omits it.
 */
package com.cx.commonlib.network.respons;

public class SignInResp extends BaseRespons {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        private TokenDtoBean tokenDto;

        public TokenDtoBean getTokenDto() {
            return tokenDto;
        }
    }

    public static class TokenDtoBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}

// Stands in for com.mylhyl.acp.AcpOptions of Acp 1.1.x (not served by Maven): the permissions to ask
// for and the messages that go with them.
package com.mylhyl.acp;

public class AcpOptions {
    private final String[] permissions;
    private final String deniedMessage;
    private final String rationalMessage;

    private AcpOptions(Builder builder) {
        permissions = builder.permissions;
        deniedMessage = builder.deniedMessage;
        rationalMessage = builder.rationalMessage;
    }

    String[] getPermissions() {
        return permissions;
    }

    String getDeniedMessage() {
        return deniedMessage;
    }

    String getRationalMessage() {
        return rationalMessage;
    }

    public static class Builder {
        private String[] permissions = new String[0];
        /**
         * Left null unless set, whereas Acp's builder starts both messages with default texts, so
         * an unset message is null here.
         */
        private String deniedMessage;
        private String rationalMessage;

        public Builder setPermissions(String... permissions) {
            this.permissions = permissions;
            return this;
        }

        public Builder setDeniedMessage(String deniedMessage) {
            this.deniedMessage = deniedMessage;
            return this;
        }

        public Builder setRationalMessage(String rationalMessage) {
            this.rationalMessage = rationalMessage;
            return this;
        }

        public AcpOptions build() {
            return new AcpOptions(this);
        }
    }
}

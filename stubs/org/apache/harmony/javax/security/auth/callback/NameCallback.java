// Replacement for Apache Harmony's NameCallback (Android has none): asks the handler for a user name.
package org.apache.harmony.javax.security.auth.callback;

import javax.security.auth.callback.Callback;

public class NameCallback implements Callback {
    private final String prompt;
    private String name;

    public NameCallback(String prompt) {
        this.prompt = prompt;
    }

    public String getPrompt() {
        return prompt;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

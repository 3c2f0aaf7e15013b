/*
 * Pairs an AppConfig with a UrlChecker so both travel together in one immutable holder.
 */
package app.model;

import policy.UrlChecker;

import config.AppConfig;

public final class PolicyConfig {
    public final AppConfig config;
    public final UrlChecker policy;

    public PolicyConfig(AppConfig appConfig, UrlChecker policy) {
        this.config = appConfig;
        this.policy = policy;
    }
}

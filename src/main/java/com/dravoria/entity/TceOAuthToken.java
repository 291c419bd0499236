/*
 * Extends Spring Social's OAuth 1 token with a map of extra properties and an auths value typed by
 * TceAccessToken, both set after construction. toString shows the token value but masks the
 * secret.
 */
package com.dravoria.entity;

import java.util.Map;

import org.springframework.social.oauth1.OAuthToken;

public class TceOAuthToken extends OAuthToken {
	
	private Map<String, Object> additionalProperties;

	private TceAccessToken.AuthsString auths;

	public TceOAuthToken(String value, String secret) {
		super(value, secret);
	}

	public TceAccessToken.AuthsString getAuths() {
		return auths;
	}

	public void setAuths(TceAccessToken.AuthsString auths) {
		this.auths = auths;
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		this.additionalProperties = additionalProperties;
	}

	@Override
	public String toString() {
		return TceOAuthToken.class.getSimpleName()+" value="+getValue()+", secret=[hidden]";
	}
}

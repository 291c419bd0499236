package com.dravoria.entity;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Body of POST /mobile/authenticate, read by Jackson (SecurityUtil.authenticate). value and
 * secret become the OAuth1 token held by TceOAuthToken, which also keeps auths and
 * additionalProperties. Keys other than value, secret and auths are collected in
 * additionalProperties (dealer flags such as enableMobileROSearch, read as Booleans); an
 * "additionalProperties" object in the body is merged in as well.
 */
public class TceAccessToken {

	private String value;

	private String secret;

	private AuthsString auths;

	private final Map<String, Object> additionalProperties = new HashMap<>();

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}

	public AuthsString getAuths() {
		return auths;
	}

	public void setAuths(AuthsString auths) {
		this.auths = auths;
	}

	public Map<String, Object> getAdditionalProperties() {
		return additionalProperties;
	}

	@JsonProperty("additionalProperties")
	public void setAdditionalProperties(Map<String, Object> additionalProperties) {
		if (additionalProperties != null) {
			this.additionalProperties.putAll(additionalProperties);
		}
	}

	@JsonAnySetter
	public void setAdditionalProperty(String name, Object value) {
		this.additionalProperties.put(name, value);
	}

	/**
	 * The granted authorities, as the JSON array of strings under "auths".
	 */
	public static class AuthsString extends ArrayList<String> {
	}

	@Override
	public String toString() {
		return TceAccessToken.class.getSimpleName() + " value=" + value + ", secret=" + secret + ", auths=" + auths;
	}
}

/*
 * Carries temporary storage credentials. The outer class holds the success flag, error text and a
 * numeric timestamp; StsBean holds the bucket, endpoint, key pair, security token, allowed paths
 * and expiry. getExpirationLong turns the expiry text into epoch seconds, and if parsing fails it
 * falls back to a short window from the OSS SDK clock.
 */
package com.valridex.client.model;

import com.alibaba.sdk.android.oss.common.utils.DateUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class STSInfo {

	private StsBean sts;
	private String errorMSG;
	private String isSuccess;
	private long timestamp;

	public String getErrorMSG() {
		return errorMSG;
	}

	public String getIsSuccess() {
		return isSuccess;
	}

	public StsBean getSts() {
		return sts;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setErrorMSG(String errorMSG) {
		this.errorMSG = errorMSG;
	}

	public void setIsSuccess(String isSuccess) {
		this.isSuccess = isSuccess;
	}

	public void setSts(StsBean sts) {
		this.sts = sts;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public static class StsBean {

		private String bucket;
		private String endpoint;
		private String expiration;
		// 相对路径
		private String visitPath;

		public String getBucket() {
			return bucket;
		}

		public String getEndpoint() {
			return endpoint;
		}

		public String getExpiration() {
			return expiration;
		}

		/**
		 * Parses the expiry as UTC wall-clock text and returns whole seconds; integer division
		 * drops the milliseconds, so 1,700,000,000,999 ms gives 1,700,000,000. On ParseException
		 * it prints the trace and returns the SDK's skew-adjusted current time in seconds plus 30.
		 * Only ParseException is caught.
		 */
		public Long getExpirationLong() {
			try {
				// 过期时间去UTC零时区时间戳
				SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// A new formatter per call means no SimpleDateFormat, which is not thread-safe, is
				// shared between calls.
				format.setTimeZone(TimeZone.getTimeZone("UTC"));
				return format.parse(getExpiration()).getTime() / 1000;
			} catch (ParseException e) {
				e.printStackTrace();
			}
			return (DateUtil.getFixedSkewedTimeMillis() / 1000) + 30;
		}

		public String getKeyId() {
			return keyId;
		}

		public String getKeySecret() {
			return keySecret;
		}

		/**
		 * On first read with nothing set, creates and stores an empty list, so callers never see
		 * null and items they add stay on the bean.
		 */
		public List<String> getPaths() {
			if (paths == null)
				paths = new ArrayList<>();
			return paths;
		}

		public String getSecurityToken() {
			return securityToken;
		}

		public String getVisitPath() {
			return visitPath;
		}

		public void setBucket(String bucket) {
			this.bucket = bucket;
		}

		public void setEndpoint(String endpoint) {
			this.endpoint = endpoint;
		}

		public void setExpiration(String expiration) {
			this.expiration = expiration;
		}

		public void setKeyId(String keyId) {
			this.keyId = keyId;
		}

		public void setKeySecret(String keySecret) {
			this.keySecret = keySecret;
		}

		public void setPaths(List<String> paths) {
			this.paths = paths;
		}

		public void setSecurityToken(String securityToken) {
			this.securityToken = securityToken;
		}

		public void setVisitPath(String visitPath) {
			this.visitPath = visitPath;
		}

		private String keyId;
		private String keySecret;
		private List<String> paths;
		private String securityToken;

	}
}

package com.nd.tq.association.api;

public class ApiConstant {
	public static final String  API_URL="ws://203.0.113.10:51718/fls_ga";
	public static final String IMAGE_URL = "http://images.example/";
}

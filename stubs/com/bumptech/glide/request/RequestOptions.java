// Stand-in for com.bumptech.glide.request.RequestOptions: options to apply to a load.
package com.bumptech.glide.request;

public class RequestOptions extends BaseRequestOptions<RequestOptions> {
}

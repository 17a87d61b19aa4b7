/*
 * Stand-in for the Play Billing library's BillingFlowParams: what BillingClient.launchBillingFlow
 * is to sell, as a list of ProductDetailsParams; the stand-in sells the first one.
 */
package com.android.billingclient.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class BillingFlowParams {

	private final List<ProductDetailsParams> productDetailsParamsList;

	private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
		this.productDetailsParamsList = productDetailsParamsList;
	}

	List<ProductDetailsParams> getProductDetailsParamsList() {
		return productDetailsParamsList;
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	public static final class Builder {

		private List<ProductDetailsParams> productDetailsParamsList;

		private Builder() {
		}

		public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
			this.productDetailsParamsList = productDetailsParamsList;
			return this;
		}

		public BillingFlowParams build() {
			if (productDetailsParamsList == null || productDetailsParamsList.isEmpty()) {
				throw new IllegalArgumentException("Details of the products must be provided.");
			}
			return new BillingFlowParams(Collections.unmodifiableList(new ArrayList<ProductDetailsParams>(productDetailsParamsList)));
		}
	}

	public static final class ProductDetailsParams {

		private final ProductDetails productDetails;

		private ProductDetailsParams(ProductDetails productDetails) {
			this.productDetails = productDetails;
		}

		ProductDetails getProductDetails() {
			return productDetails;
		}

		public static Builder newBuilder() {
			return new Builder();
		}

		public static final class Builder {

			private ProductDetails productDetails;

			private Builder() {
			}

			public Builder setProductDetails(ProductDetails productDetails) {
				this.productDetails = productDetails;
				return this;
			}

			public ProductDetailsParams build() {
				if (productDetails == null) {
					throw new IllegalArgumentException("ProductDetails is required for constructing ProductDetailsParams.");
				}
				return new ProductDetailsParams(productDetails);
			}
		}
	}
}

/*
 * Maps product patterns to an ALLOW or DENY authorization and resolves a product name against all
 * of them. Keys are Product objects that are equal when their pattern strings are equal, so
 * applying the same pattern again replaces its earlier authorization.
 */
package com.nornemex.permissioning;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

class ProductAuthorisations {

	private final Map<Product,Authorization> productToAuthorisations;
	
	public ProductAuthorisations() {
		this(new HashMap<Product,Authorization>());
	}

	private ProductAuthorisations(Map<Product,Authorization> productToAuthorisations){
		this.productToAuthorisations = productToAuthorisations;
	}

	public Map<Product,Authorization> getProductsToPermissions(){
		// Returns the live map, so a caller's changes alter this object.
		return productToAuthorisations;
	}
	
	public void applyPermission(String product, Authorization auth) {
		productToAuthorisations.put(new Product(product), auth);
	}
	
	public void applyPermission(Set<String> productSet, Authorization auth) {
		for (String product : productSet ) {
			applyPermission(product, auth);
		}
	}

	public ProductAuthorisations copy(){
		// Copies the map itself, so later puts or removes on either object leave the other
		// unchanged.
		return new ProductAuthorisations(new HashMap<Product,Authorization>(productToAuthorisations));
	}
	
	public void permit(String... products) {
		for(String product : products){
			productToAuthorisations.put(new Product(product), Authorization.ALLOW);
		}
	}
	
	public void deny(String... products) {
		for(String product : products){
			productToAuthorisations.put(new Product(product), Authorization.DENY);
		}
	}
	
	public void removeProductPermissions(String... products) {
		for(String product : products){
			// A fresh Product finds the stored key because equality is by pattern string.
			productToAuthorisations.remove(new Product(product));
		}
	}

	public Authorization getPermission(String product, String sessionName, String userName, ToboUserChecker userChecker) {
		// Every matching entry counts, and DENY returns at once, so HashMap order does not matter.
		// With "A.*"→ALLOW and "AB"→DENY, "AB" gives DENY, "AC" gives ALLOW and "X" gives
		// NO_PERMISSION.
		boolean hadAllow = false;
		for (Map.Entry<Product,Authorization> entry : productToAuthorisations.entrySet()){
			if (entry.getKey().matches(product, sessionName, userName, userChecker)){
				Authorization auth = entry.getValue();
				if(Authorization.ALLOW.equals(auth)){
					hadAllow = true;
				} else if(Authorization.DENY.equals(auth)){
					return Authorization.DENY;
				}
			}
		}
		return hadAllow ? Authorization.ALLOW : Authorization.NO_PERMISSION;
	}
	
	public boolean isEmpty(){
		return productToAuthorisations.isEmpty();
	}
	
	@Override
	public String toString(){
		return ProductAuthorisations.class.getSimpleName() + productToAuthorisations;
	}
	
}

/*
 * Catalog of in-app products, each with a title, description, product id and image path. The price
 * reads N/A until setPrice fills it in, and owned is per-constant state held in memory. find looks
 * a product up by its id.
 */
package com.dratatec.akangtahubulat;

public enum ShopItem {
	CELENGAN_S	("Celengan [S]","Dapatkan koin sebanyak 60 koin biru!","celengan1","ui/iap_celengan s.png"),
	CELENGAN_M	("Celengan [M]","Dapatkan koin sebanyak 200 koin biru!","celengan2","ui/iap_celengan m.png"),
	CELENGAN_MX3	("Celengan [M]X3","Dapatkan koin sebanyak 600 koin biru!","celengan3","ui/iap_celengan m x3.png"),
	CELENGAN_L	("Celengan [L]","Dapatkan koin sebanyak 1500 koin biru!\n","celengan4","ui/iap_celengan l.png"),
	CELENGAN_LX3	("Celengan [L]X3","Dapatkan koin sebanyak 4500 koin biru!\n","celengang5","ui/iap_celengan l x3.png"),
	/**
	 * TAKO is the only item using the five-argument constructor, with doubleSales true.
	 */
	TAKO	("Tako\n","Dapatkan bonus penjualan 2x selamanya.\n","tako","ui/tbeui_tako.png",true);

	private String title,description,productId,price,imagePath;
	private boolean doubleSales;
	private boolean owned;


	ShopItem(String productName, String desc, String productId, String imagePath) {
		this.title = productName;
		this.description = desc;
		this.productId=productId;
		// Every item starts at N/A until setPrice is called.
		this.price = "N/A";
		this.imagePath = imagePath;
		doubleSales = false;
		owned = false;
	}

	ShopItem(String productName, String desc, String productId, String imagePath, boolean doubleSales) {
		this.title = productName;
		this.description = desc;
		this.productId=productId;
		this.price = "N/A";
		this.imagePath = imagePath;
		this.doubleSales = doubleSales;
		owned = false;
	}

	/**
	 * Each enum constant is a single instance, so ownership set here is seen by every caller of
	 * find.
	 */
	public void setOwned(boolean own){owned=own;}

	public boolean isOwned(){return owned;}

	public String getTitle() {
		return title;
	}

	public void setPrice(String price){
		this.price = price;
	}

	/**
	 * Linear search with an exact productId match. Returns null for unknown ids, so callers that
	 * chain on find("tako") need that id to exist.
	 */
	public static ShopItem find(String id) {
		for (int i = 0; i < ShopItem.values().length; i++) {
			if (ShopItem.values()[i].productId.compareTo(id) == 0) {
				return ShopItem.values()[i];
			}
		}
		return null;
	}

	public String getDescription() {
		return description;
	}

	public String getProductId() {
		return this.productId;
	}

	public String getImagePath(){
	    return this.imagePath;
    }


	public String getPrice() {
		return price;
	}

}

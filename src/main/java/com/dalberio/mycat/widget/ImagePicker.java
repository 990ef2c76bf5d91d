package com.dalberio.mycat.widget;

import com.dalberio.mycat.R;

/**
 * The icons of the grids, indexed by tile position.
 */
public class ImagePicker {

	/**
	 * One per directory category, in the order of the category_list array.
	 */
	public static int[] getBusinessIcon() {
		return new int[] { R.drawable.icn_directory_breeders, R.drawable.icn_directory_catteries, R.drawable.icn_directory_clubs,
				R.drawable.icn_living_grooming, R.drawable.icn_directory_petsupplies, R.drawable.icn_directory_rescues,
				R.drawable.icn_directory_sitters, R.drawable.icn_directory_trainers, R.drawable.icn_directory_vets };
	}

	/**
	 * The article tiles come sorted by title, so the icons follow the alphabetical order of their
	 * topics, the "keep my cat safe" tile among them.
	 */
	public static int[] getLivingIcon() {
		return new int[] { R.drawable.icn_living_choosing, R.drawable.icn_living_feeding, R.drawable.icn_living_grooming,
				R.drawable.icn_living_safetytips, R.drawable.icn_living_living, R.drawable.icn_living_newarrival,
				R.drawable.icn_living_nutrition, R.drawable.icn_living_training, R.drawable.icn_living_cattitude };
	}

	/**
	 * The safety tips, sorted by title like the tiles.
	 */
	public static int[] getSafetyTipsIcon() {
		return new int[] { R.drawable.icn_safe_indoors, R.drawable.icn_safe_microchipping, R.drawable.icn_safe_movinghome,
				R.drawable.icn_safe_outdoors, R.drawable.icn_safe_socialising, R.drawable.icn_safe_travel };
	}
}

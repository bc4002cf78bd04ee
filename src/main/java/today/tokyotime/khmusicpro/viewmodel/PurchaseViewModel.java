/*
 * Holds the billing library's product details list in LiveData so a purchase screen can observe
 * it.
 */
package today.tokyotime.khmusicpro.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public class PurchaseViewModel extends ViewModel {
    public MutableLiveData<List<ProductDetails>> listPurchase = new MutableLiveData<>();

}

package provider;

import android.os.Bundle;

public interface BundleProvider {
    Bundle saveState();
}

package fragmentpolicy;

import androidx.fragment.app.strictmode.FragmentStrictMode;

/** Fragment strict mode under another name: the policy is androidx.fragment's own. */
public final class FragmentPolicyChecker {
    public static final PolicySettings defaultSettings = new PolicySettings(FragmentStrictMode.INSTANCE.getDefaultPolicy());

    public static final class PolicySettings {
        public final FragmentStrictMode.Policy policy;

        public PolicySettings(FragmentStrictMode.Policy policy) {
            this.policy = policy;
        }
    }
}

// Stand-in for fastble's BleScanState (not served by any registry): whether the stand-in radio is scanning.
package com.clj.fastble.data;

public enum BleScanState {
    STATE_IDLE,
    STATE_SCANNING
}

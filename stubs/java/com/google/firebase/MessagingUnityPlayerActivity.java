// Stand-in for Firebase's Unity player activity (not available here): the Unity activity as is.
package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}

/*
 * Watches the search field. It shows the clear button while the field has text; when the text
 * becomes empty, it calls backFromSearch and hides the button. It also caps the input at 20
 * characters, using the text captured in beforeTextChanged to decide when to cut.
 */
package com.ixraren.cloudplay.ui.fragments;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Toast;

class MyVideoCloudFragment$22
  implements TextWatcher
{
  private CharSequence previousText;
  final MyVideoCloudFragment fragment;

  MyVideoCloudFragment$22(MyVideoCloudFragment fragment)
  {
    this.fragment = fragment;
  }

  @Override
  public void afterTextChanged(Editable editable)
  {
    if ((editable != null) && (editable.toString().length() != 0))
    {
      fragment.clearInputButton.setVisibility(View.VISIBLE);
    }
    else
    {
      fragment.backFromSearch();
      fragment.clearInputButton.setVisibility(View.INVISIBLE);
    }
    // Search input is limited to 20 characters
    if (previousText.length() > 20)
    {
      Toast.makeText(fragment.activity, "你输入的字数已经超过了限制！", Toast.LENGTH_SHORT).show();
      // The watcher is removed around setText, which would otherwise call it again for the
      // shortened text.
      fragment.searchButton.removeTextChangedListener(this);
      fragment.searchButton.setText(editable.toString().substring(0, 20));
      fragment.searchButton.addTextChangedListener(this);
    }
    else
    {
      // Otherwise the cursor is moved to the end of the text.
      fragment.searchButton.setSelection(editable.length());
    }
  }

  @Override
  public void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
    // Stored for afterTextChanged, which relies on this running first for each edit.
    this.previousText = text;
  }

  @Override
  public void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }
}

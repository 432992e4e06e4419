/*
 * Shows the consent layout with a tappable privacy-policy link and two buttons. Each button
 * finishes the activity with result code RESULT_OK. The answer travels in the CONSENT_RESULTADO
 * extra as CONSENT_ACEPTA (1) or CONSENT_DENIEGA (0), so a caller must read that extra rather than
 * the result code.
 */
package org.rennotec.cincoenuno;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * This activity asks the user for consent to show ads, with a link to the privacy policy,
 * and returns the answer as the activity result.
 */
public class ConsentActivity extends AppCompatActivity  implements View.OnClickListener{

    private static final String CLASS_LOG = "ConsentActivity.";
    private static final String PRIVACY_URL = "https://policies.google.com/technologies/partner-sites";
    public static final int CONSENT_ACTIVITY_ID = 100;
    public static final String CONSENT_RESULTADO = "consentResultado";
    public static final int CONSENT_ACEPTA = 1;
    public static final int CONSENT_DENIEGA = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.consent_dialog);

        String url = PRIVACY_URL;
        // The link text comes from R.string.frase_3, and the anchor markup is parsed by
        // Html.fromHtml on the next lines.
        String text = "<a href=" + url + ">"+ getResources().getString(R.string.frase_3) + "</a>";
        TextView view = findViewById(R.id.privacies_policy);
        view.setText(Html.fromHtml(text));
        // Without LinkMovementMethod the anchor would be styled as a link but would not react to
        // taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());

        Button aceptar = findViewById(R.id.btn_consent_aceptar);
        aceptar.setOnClickListener(this);
        Button denegar = findViewById(R.id.btn_consent_denegar);
        denegar.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {

        // Clicks from any view id other than the two buttons fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_consent_aceptar:
                salir(CONSENT_ACEPTA);
                break;
            case R.id.btn_consent_denegar:
                salir(CONSENT_DENIEGA);
                break;
        }

    }

    private void salir(int respuesta) {

        Intent result = new Intent();
        result.putExtra(CONSENT_RESULTADO, respuesta);
        // Leaving by the back key skips this call, so the caller then gets Activity's default
        // RESULT_CANCELED with no extra.
        setResult(RESULT_OK, result);
        finish();
    }
}

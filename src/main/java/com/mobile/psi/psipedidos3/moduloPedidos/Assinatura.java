/*
 * Captures a signature for the current pedido and stores it as an image row, or removes that row
 * when the signature is left blank. onCreate builds the image key from a control value read from
 * the database, type AST, sequence 1 and company 0. If a stored bitmap exists, onCreate shows it
 * as an image and preloads it into the pad. Two things drive the save button: the
 * assinaturaEmBranco flag and whether the pad container is visible, which mostraCampoImagem
 * switches. Saving always closes the screen.
 */
package com.mobile.psi.psipedidos3.moduloPedidos;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.github.gcacace.signaturepad.views.SignaturePad;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

public class Assinatura extends AppCompatActivity {

    private DbHelper mydb;
    private SignaturePad assinatura;
    private ImageView assinaturaImagem;
    private LinearLayout assinaturaCampo;
    private TextView assinaturaLimpar, assinaturaSalvar;
    /**
     * True while there is nothing to keep. It starts true, turns false on the first stroke or when
     * a stored image loads, and turns true again only when the pad is explicitly cleared.
     */
    private boolean assinaturaEmBranco;
    /**
     * Read only once, to decide whether onCreate opens on the stored image or on the empty pad.
     */
    private boolean imagemGravada;
    BancoDeFuncoes bf = new BancoDeFuncoes();


    //##### INICIO ONCREATE ########
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assinatura);

        mydb = DbHelper.getInstance(this);

        assinatura = findViewById(R.id.assinatura_campo);
        assinaturaImagem = findViewById(R.id.assinatura_imagem);
        assinaturaCampo = findViewById(R.id.linearlayout_assinatura);
        assinaturaLimpar = findViewById(R.id.botaoLimparAssinatura);
        assinaturaSalvar = findViewById(R.id.botaoSalvarAssinatura);
        assinaturaEmBranco = true;
        imagemGravada = false;

        SharedPrefe.inicializaSharedPreferences(this);

        // These four values together identify the single signature row that is read here, written
        // on save and matched by the delete. imagemData is used only when writing.
        final String imagemControle = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
        final String imagemTipo = "AST";
        final String imagemSequencia = "1";
        final String imagemEmpresa = "0";
        final String imagemData = bf.dataAtual();

        Bitmap assinaturaSalva = mydb.retornaImagem(imagemControle, imagemTipo, imagemSequencia, imagemEmpresa);

        // When a signature already exists, the screen opens showing it as an image, the pad holds
        // the same bitmap for later editing, and the clear button is relabelled to editar_s.
        if (assinaturaSalva != null) {
            imagemGravada = true;
            assinaturaEmBranco = false;
            assinaturaImagem.setImageBitmap(assinaturaSalva);
            assinatura.setSignatureBitmap(assinaturaSalva);
            assinaturaLimpar.setText(R.string.editar_s);
        }


        mostraCampoImagem(imagemGravada);


        assinatura.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {
                // A single stroke is enough for the signature to count as non-blank when saving.
                assinaturaEmBranco = false;
            }

            @Override
            public void onSigned() {

            }

            @Override
            public void onClear() {

            }
        });

        assinaturaLimpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mostraCampoImagem(false);

                // The label decides the action. Only a label reading Limpar, ignoring case, wipes
                // the pad. With the editar_s label set for a stored signature, the click only
                // reveals the pad that already holds that bitmap. Either way the label then
                // becomes limpar_s, so the next click clears.
                if (assinaturaLimpar.getText().toString().equalsIgnoreCase("Limpar")){

                    assinatura.clear();

                    assinaturaEmBranco = true;
                }

                assinaturaLimpar.setText(R.string.limpar_s);
            }
        });


        assinaturaSalvar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Blank takes priority: clearing a stored signature and then saving deletes its
                // row. Otherwise the bitmap is written only while the pad is visible. If the
                // stored image is still shown untouched, nothing is written.
                if (assinaturaEmBranco) {
                    mydb.deletePSi("imagem", new String[]{"img_controle='" + imagemControle
                            + "' AND img_tipo='" + imagemTipo
                            + "' AND img_sequencia= '" + imagemSequencia + "' "});
                } else if (assinaturaCampo.getVisibility() == View.VISIBLE) {

                    Bitmap assinaturaBitmap = assinatura.getSignatureBitmap();

                    mydb.gravaImagem(imagemControle, imagemTipo, imagemSequencia, imagemEmpresa, imagemData, assinaturaBitmap);

                }

                // Runs after either branch, and also when neither runs, so this button always
                // leaves the screen.
                finish();
            }
        });


        //ACTION BAR CUSTOMIZADA
        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }

    }
    //##### FIM ONCREATE ########


    //##### INICIO MENU ########
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_versao, menu);

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == android.R.id.home) {
            Assinatura.this.onSuperBackPressed();
            return true;
        }  else if (item.getItemId() == R.id.versaoAtualSistema) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }

        return super.onOptionsItemSelected(item);
    }
    //##### FIM MENU ########


    @Override
    public void onBackPressed() {
        Assinatura.this.onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    /**
     * The pad container and the stored image are never visible together: true shows the image and
     * false shows the pad.
     */
    private void mostraCampoImagem(boolean mostrar) {
        if (mostrar) {
            assinaturaCampo.setVisibility(View.GONE);
            assinaturaImagem.setVisibility(View.VISIBLE);
        } else {
            assinaturaCampo.setVisibility(View.VISIBLE);
            assinaturaImagem.setVisibility(View.GONE);
        }
    }

}

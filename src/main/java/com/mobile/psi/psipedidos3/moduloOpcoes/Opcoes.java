/*
 * Settings screen for the order app. It shows or hides maintenance buttons based on whether the
 * stored seller type is external or internal. It also toggles boolean preferences for saving
 * products and order weight, and offers database and product-image wipes behind confirmation
 * dialogs. The update button checks connectivity and runs DownloadTask, which locks the screen and
 * streams the package into the app's external files directory while a progress bar advances. When
 * the download ends, the task unlocks the screen and reports through a callback that launches the
 * installer. The seller type is kept both in shared preferences and in tipoUsuarioAtual, and the
 * two type buttons update both together. Back navigation is refused while a download is running.
 */
package com.mobile.psi.psipedidos3.moduloOpcoes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Expects an Intent with extras, because onCreate reads ATUALIZACAO_DISPONIVEL from them.
 */
public class Opcoes extends AppCompatActivity {

    /**
     * Database helper from DbHelper.getInstance; several handlers fetch it again before use.
     */
    private DbHelper mydb;

    BancoDeFuncoes bf = new BancoDeFuncoes();

    private String versaoAplicativo;

    /**
     * Current download task. Once it has finished it is replaced with a fresh instance, because an
     * AsyncTask can run only once. onBackPressed reads its status, so it must be created in
     * onCreate before any back press.
     */
    DownloadTask asynctaskDwl = null;

    private Button formatar;
    private Button formatarImagem;
    private Button salvaProdutos;
    private Button pesoo;
    private Button avancadas;
    private String tipoUsuarioAtual;

    /**
     * These mirror the SALVA_PRODUTOS_OPCOES and PESO_PEDIDO preferences; the toggle handlers
     * reread the preference before flipping it.
     */
    private boolean salva;
    private boolean pesoPedido;

    private Button tipoExterno;
    private Button tipoInterno;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opcoes);

        versaoAplicativo = "";

        mydb = DbHelper.getInstance(this);

        SharedPrefe.inicializaSharedPreferences(this);
        // An empty seller type means nothing was stored yet. It defaults to EXTERNO and is
        // persisted, so later reads see the same value.
        tipoUsuarioAtual = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");
        if (tipoUsuarioAtual.equals("")) {
            SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "EXTERNO");
            tipoUsuarioAtual = "EXTERNO";
        }

        BancoDeFuncoes bf = new BancoDeFuncoes();
        bf.requestAppPermissions(this);

        // The callback receives true only when doInBackground returned null, meaning
        // PSi_Pedidos.apk was fully written to the external files directory. It then opens the
        // system package installer on that file.
        asynctaskDwl = new DownloadTask(Opcoes.this, new DownloadTask.AsyncResposta() {
            @Override
            public void valorRetorno(boolean retorno) {
                if (retorno) {
                    File file = new File(getExternalFilesDir(null).getAbsolutePath() + "/PSi_Pedidos.apk");
                    Uri apkUri = Uri.fromFile(file);
                    // From API 24 on, passing a file URI to another app throws
                    // FileUriExposedException, so the file is shared through the FileProvider as a
                    // content URI instead.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        apkUri = FileProvider.getUriForFile(Opcoes.this, "com.package.name.fileprovider", file);
                    }
                    Intent intent = new Intent(Intent.ACTION_VIEW, apkUri);
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    // NEW_TASK starts the installer in its own task, and the read grant lets it
                    // open the content URI.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                }
            }
        });

        Button atualizacao = findViewById(R.id.botaoAtualizacaoOpcoes);
        atualizacao.setOnClickListener(btnATUALIZACAO);

        formatar = findViewById(R.id.botaoFormataDatabase);
        formatar.setOnClickListener(btnFORMATAR);

        salvaProdutos = findViewById(R.id.botaoSalvaProdutos);
        salvaProdutos.setOnClickListener(btnSalvaProdutos);

        formatarImagem = findViewById(R.id.botaoFormataImagem);
        formatarImagem.setOnClickListener(getBtnFORMATARIMAGEM);

        pesoo = findViewById(R.id.botaoPesoProduto);
        pesoo.setOnClickListener(btnPESO);

        avancadas = findViewById(R.id.botaoOpcoesAvancadas);
        avancadas.setOnClickListener(btnAVANCADOS);

        final Button dadosUsuario = findViewById(R.id.botaoDadosUsuarioOpc);
        dadosUsuario.setOnClickListener(btnDadosUsuario);

        // External sellers get the maintenance buttons; internal sellers get the user-data button
        // instead.
        if (tipoUsuarioAtual.equals("EXTERNO")) {
            formatar.setVisibility(View.VISIBLE);
            dadosUsuario.setVisibility(View.GONE);
            pesoo.setVisibility(View.VISIBLE);
            salvaProdutos.setVisibility(View.VISIBLE);

            // The image wipe button appears only if at least one imagem row has img_tipo PRD; a
            // count of 0 hides it.
            String SQL = " WHERE img_tipo= 'PRD' ";
            int con = mydb.countWhereTabela("imagem", SQL);
            if (con > 0) {
                formatarImagem.setVisibility(View.VISIBLE);
            } else {
                formatarImagem.setVisibility(View.GONE);
            }
        } else {
            formatar.setVisibility(View.GONE);
            formatarImagem.setVisibility(View.GONE);
            dadosUsuario.setVisibility(View.VISIBLE);
            pesoo.setVisibility(View.GONE);
            salvaProdutos.setVisibility(View.GONE);
        }

        // The caller passes SIM when a newer version exists. Any other value, or a missing key,
        // leaves the default label and background.
        String atualizacaoDisponivel = getIntent().getExtras().getString("ATUALIZACAO_DISPONIVEL");

        if (atualizacaoDisponivel != null) {
            if (atualizacaoDisponivel.equals("SIM")) {
                atualizacao.setText(getString(R.string.opcoesAtualizacaoDisponivel));
                atualizacao.setBackground(ContextCompat.getDrawable(this, R.drawable.botao_bordas_redondas_verde));
            }
        }

        // Tipo 2 from the database is the only case where the external/internal selector is shown
        // and preselected from the stored seller type.
        String tipoUsuario = mydb.getTipo();

        LinearLayout usuarioTipo = findViewById(R.id.linearLayoutTipoUsuario);
        tipoExterno = findViewById(R.id.botaoVendedorExterno);
        tipoInterno = findViewById(R.id.botaoVendedorInterno);

        // A green background marks a toggle that is already enabled at startup.
        pesoPedido = SharedPrefe.leituraBooleanSD("PESO_PEDIDO", false);
        if (pesoPedido) {
            pesoo.setBackground(ContextCompat.getDrawable(this, R.drawable.botao_bordas_redondas_verde));
        }

        // Every time the screen opens, the preference is copied into the database as SIM or an
        // empty string, keeping both stores in step.
        salva = SharedPrefe.leituraBooleanSD("SALVA_PRODUTOS_OPCOES", false);
        if (salva) {
            salvaProdutos.setBackground(ContextCompat.getDrawable(this, R.drawable.botao_bordas_redondas_verde));
            mydb.salvaValor("SALVA_PRODUTOS_OPCOES", "SIM");
        } else {
            mydb.salvaValor("SALVA_PRODUTOS_OPCOES", "");
        }

        if (tipoUsuario.equals("2")) {
            usuarioTipo.setVisibility(View.VISIBLE);

            if (tipoUsuarioAtual.equals("EXTERNO")) {
                tipoExterno.setBackground(ContextCompat.getDrawable(this, R.drawable.botao_bordas_redondas_verde));
            } else if (tipoUsuarioAtual.equals("INTERNO")) {
                tipoInterno.setBackground(ContextCompat.getDrawable(this, R.drawable.botao_bordas_redondas_verde));
            }
        }

        // Switching to external restores the external buttons, reruns the PRD image count and
        // persists EXTERNO. It does not show the save-products button again.
        tipoExterno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoExterno.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas_verde));
                tipoInterno.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas));
                formatar.setVisibility(View.VISIBLE);
                pesoo.setVisibility(View.VISIBLE);

                String SQL = " WHERE img_tipo= 'PRD' ";
                int con = mydb.countWhereTabela("imagem", SQL);
                if (con > 0) {
                    formatarImagem.setVisibility(View.VISIBLE);
                } else {
                    formatarImagem.setVisibility(View.GONE);
                }
                SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "EXTERNO");
                tipoUsuarioAtual = "EXTERNO";
                dadosUsuario.setVisibility(View.GONE);
            }
        });
        // Switching to internal hides the maintenance buttons and persists INTERNO, so the next
        // onCreate starts in the same mode.
        tipoInterno.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tipoInterno.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas_verde));
                tipoExterno.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas));
                formatar.setVisibility(View.GONE);
                formatarImagem.setVisibility(View.GONE);
                pesoo.setVisibility(View.GONE);
                SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "INTERNO");
                tipoUsuarioAtual = "INTERNO";
                dadosUsuario.setVisibility(View.VISIBLE);
            }
        });

        // This runs after all the branches above, so the save-products button ends up hidden for
        // both seller types when the screen opens.
        salvaProdutos.setVisibility(View.GONE);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow leaves directly through onSuperBackPressed.
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }

        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(Opcoes.this);
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Gives direct access to the default back behaviour, which onBackPressed overrides.
     */
    public void onSuperBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through testaSaidaAtualizacao, so the screen cannot close mid-download.
        testaSaidaAtualizacao();
    }


    private void testaSaidaAtualizacao() {
        // While the task is RUNNING the user only gets a dialog; PENDING or FINISHED lets the
        // activity close.
        if (asynctaskDwl.getStatus().equals(AsyncTask.Status.RUNNING)) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            bf.montaAlertDialogBasico(Opcoes.this, "A atualização não pode ser parada.");
        } else {
            onSuperBackPressed();
        }
    }

    // Bloqueia toques e fixa a orientação atual enquanto o download ocorre
    private void trancaTela() {
        // FLAG_NOT_TOUCHABLE makes the window ignore every touch until destrancaTela clears it.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);

        // The current rotation is turned into a fixed orientation so that turning the device
        // cannot recreate the activity during the download. For example, ROTATION_90 locks
        // landscape. Any other value leaves the orientation unchanged.
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
            case Surface.ROTATION_90:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case Surface.ROTATION_180:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
                break;
            case Surface.ROTATION_270:
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                break;
            default:
                break;
        }
    }

    // Libera os toques e a orientação da tela
    public void destrancaTela() {
        // Undoes both locks set by trancaTela; called from onPostExecute once the download ends.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }


    private final View.OnClickListener btnATUALIZACAO = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Connectivity is checked asynchronously, so the download decision is made inside the
            // callback.
            new BancoDeFuncoes.verificaInternet(Opcoes.this, new BancoDeFuncoes.verificaInternet.Consumer() {
                @Override
                public void accept(Boolean internet) {
                    if (internet) {
                        mydb = DbHelper.getInstance(Opcoes.this);

                        Log.e("VERSAO", "<<" + versaoAplicativo + ">>", null);

                        String url = getString(R.string.opcoesUrlAtualizacao);

                        // A finished AsyncTask cannot be executed again, so it is replaced by a
                        // new one that reuses the same installer callback.
                        if (asynctaskDwl.getStatus().equals(AsyncTask.Status.FINISHED)) {
                            asynctaskDwl = new DownloadTask(Opcoes.this, asynctaskDwl.retorno);
                        }
                        // Only a PENDING task is started, so a tap during a RUNNING download does
                        // nothing. The thread pool executor runs the task off the default serial
                        // executor.
                        if (!asynctaskDwl.getStatus().equals(AsyncTask.Status.RUNNING) &&
                                !asynctaskDwl.getStatus().equals(AsyncTask.Status.FINISHED)) {
                            asynctaskDwl.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, url);
                        }
                    } else {
                        bf.mostraToast(Opcoes.this, "Favor conectar-se a internet.", Toast.LENGTH_SHORT);
                    }
                }
            });
        }
    };  // fim BTNATUALIZACAO

    /**
     * Static, so it holds the activity only through a WeakReference and not through an implicit
     * outer reference. doInBackground returns null on success and an error text otherwise.
     */
    private static class DownloadTask extends AsyncTask<String, Integer, String> {

        BancoDeFuncoes bf = new BancoDeFuncoes();

        /**
         * Callback through which the result reaches the activity; true means the package was
         * written.
         */
        public interface AsyncResposta {
            void valorRetorno(boolean retorno);
        }

        private WeakReference<Opcoes> activityReference;
        private AsyncResposta retorno;

        DownloadTask(Opcoes context, AsyncResposta retorno) {
            activityReference = new WeakReference<>(context);
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute() {
            Opcoes activity = activityReference.get();

            // The screen is locked before any background work starts; only onPostExecute unlocks
            // it.
            activity.trancaTela();

            NumberProgressBar progress = activity.findViewById(R.id.atualizacao_progress_barr);
            progress.setVisibility(View.VISIBLE);
            progress.setProgress(0);
            // Progress is counted in percent, from 0 to 100.
            progress.setMax(100);

            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... sUrl) {
            InputStream input = null;
            OutputStream output = null;
            HttpURLConnection connection = null;

            try {
                URL url = new URL(sUrl[0]);
                connection = (HttpURLConnection) url.openConnection();
                connection.connect();

                // Any status other than 200 ends the task with a message holding the code and
                // reason, which onPostExecute shows in a toast.
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return "Server returned HTTP " + connection.getResponseCode()
                            + " " + connection.getResponseMessage();
                }

                // Content length is -1 when the server does not send it. In that case no progress
                // is published and the bar stays at 0.
                int fileLength = connection.getContentLength();

                input = connection.getInputStream();
                // Writes to the same file name that the installer callback opens, overwriting any
                // earlier download.
                String path = activityReference.get().getExternalFilesDir(null).getAbsolutePath() + "/PSi_Pedidos.apk";

                output = new FileOutputStream(path);
                byte[] data = new byte[4096];
                long total = 0;
                int count;
                // Copies in 4 KB chunks until read returns -1 at the end of the stream.
                while ((count = input.read(data)) != -1) {
                    // Cancellation is checked once per chunk; a cancelled AsyncTask calls
                    // onCancelled instead of onPostExecute.
                    if (isCancelled()) {
                        input.close();
                        return null;
                    }
                    total += count;

                    if (fileLength > 0) {
                        // total is a long, so total times 100 does not overflow for large files.
                        // For example, 1,048,576 of 4,194,304 bytes gives 25.
                        publishProgress((int) (total * 100 / fileLength));
                    }
                    output.write(data, 0, count);
                }
            } catch (Exception e) {

                // Any exception, such as a bad URL or a write failure, becomes the error text
                // passed to onPostExecute.
                return e.toString();
            } finally {
                // The streams are closed and the connection is released on every path, including
                // the early returns above.
                try {
                    if (output != null)
                        output.close();
                    if (input != null)
                        input.close();
                } catch (IOException ignored) {
                    // Ignora todos os erros
                }

                if (connection != null)
                    connection.disconnect();
            }
            // null signals a complete download.
            return null;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            Opcoes activity = activityReference.get();

            NumberProgressBar progressBar = activity.findViewById(R.id.atualizacao_progress_barr);

            // values[0] is the percent computed in doInBackground.
            progressBar.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(String result) {

            Opcoes activity = activityReference.get();

            activity.destrancaTela();

            // A non-null result is an error message. It is shown in a toast and the callback gets
            // false, so the installer is not launched.
            if (result != null) {
                bf.mostraToast(activity, "Erro no download : " + result, Toast.LENGTH_SHORT);
                retorno.valorRetorno(false);

            } else {
                retorno.valorRetorno(true);
            }
        }
    }

    /**
     * The dialog warns that synchronisation restarts from the beginning while orders are kept.
     * Only the right button runs formataDatabase.
     */
    private final View.OnClickListener btnFORMATAR = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(Opcoes.this);
            View customLayout = getLayoutInflater().inflate(R.layout.alertbuilder_estilo, null);

            final TextView texto = customLayout.findViewById(R.id.builderTexto);
            TextView botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
            TextView botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

            String textoCampo = " A sincronização será refeita do início, pode demorar mais. \n Pedidos feitos não serão deletados. ";
            texto.setText(textoCampo);

            // Not cancelable, so the dialog closes only through one of its two buttons.
            builder.setView(customLayout)
                    .setCancelable(false);

            final AlertDialog alert = builder.create();
            // A transparent window background lets the custom layout's own shape show.
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            alert.show();

            botaoEsquerdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            botaoDireito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mydb = DbHelper.getInstance(Opcoes.this);

                    mydb.formataDatabase();

                    alert.dismiss();
                }
            });

        }
    };

    /**
     * Toggles the save-products mode, reading the stored value first so the toggle follows the
     * preference rather than the field. The new state is written to shared preferences and to the
     * database as SIM or an empty string.
     */
    private final View.OnClickListener btnSalvaProdutos = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPrefe.inicializaSharedPreferences(Opcoes.this);
            salva = SharedPrefe.leituraBooleanSD("SALVA_PRODUTOS_OPCOES", false);
            if (salva) {
                SharedPrefe.atualizaBooleanSD("SALVA_PRODUTOS_OPCOES", false);
                salvaProdutos.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas));
                bf.mostraToast(Opcoes.this, "Modo padrão de salvar produtos do aplicativo", Toast.LENGTH_SHORT);
                mydb.salvaValor("SALVA_PRODUTOS_OPCOES", "");

            } else {
                SharedPrefe.atualizaBooleanSD("SALVA_PRODUTOS_OPCOES", true);
                salvaProdutos.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas_verde));
                bf.mostraToast(Opcoes.this, "Produtos são sempre salvos do pedido atual", Toast.LENGTH_SHORT);
                mydb.salvaValor("SALVA_PRODUTOS_OPCOES", "SIM");
            }
        }
    };

    /**
     * Same confirmation pattern as the database wipe, but the right button calls formataImagens to
     * delete product images.
     */
    private final View.OnClickListener getBtnFORMATARIMAGEM = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {

            AlertDialog.Builder builder = new AlertDialog.Builder(Opcoes.this);
            View customLayout = getLayoutInflater().inflate(R.layout.alertbuilder_estilo, null);

            final TextView texto = customLayout.findViewById(R.id.builderTexto);
            TextView botaoEsquerdo = customLayout.findViewById(R.id.builderBotaoEsquerdo);
            TextView botaoDireito = customLayout.findViewById(R.id.builderBotaoDireito);

            String textoCampo = " Deletar imagens dos produtos? ";
            texto.setText(textoCampo);

            builder.setView(customLayout)
                    .setCancelable(false);


            final AlertDialog alert = builder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            alert.show();

            botaoEsquerdo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alert.dismiss();
                }
            });

            botaoDireito.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    mydb = DbHelper.getInstance(Opcoes.this);

                    mydb.formataImagens(Opcoes.this);

                    alert.dismiss();
                }
            });

        }
    };

    /**
     * Flips PESO_PEDIDO in shared preferences, with the green background marking the enabled
     * state.
     */
    private final View.OnClickListener btnPESO = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SharedPrefe.inicializaSharedPreferences(Opcoes.this);
            pesoPedido = SharedPrefe.leituraBooleanSD("PESO_PEDIDO", false);
            if (pesoPedido) {
                SharedPrefe.atualizaBooleanSD("PESO_PEDIDO", false);
                pesoo.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas));
            } else {
                SharedPrefe.atualizaBooleanSD("PESO_PEDIDO", true);
                pesoo.setBackground(ContextCompat.getDrawable(Opcoes.this, R.drawable.botao_bordas_redondas_verde));
            }
        }
    };

    /**
     * Opens the advanced options screen on top of this one.
     */
    private final View.OnClickListener btnAVANCADOS = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent i = new Intent(Opcoes.this, OpcoesAvancadas.class);

            startActivity(i);
        }
    };

    private final View.OnClickListener btnNotasAtt = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            // Shows the same update notes dialog as the menu item.
            bf.montaAlertDialogNotasDeAtualizacao(Opcoes.this);
        }
    };

    /**
     * External sellers get text built from local database values. Internal sellers need a query to
     * the colaborador table first, so their dialog appears only in the async callback.
     */
    private final View.OnClickListener btnDadosUsuario = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (tipoUsuarioAtual.equals("EXTERNO")) {
                // Bold labels wrap the number, company and collaborator codes, and each code is
                // followed by its name.
                String dadosUsuarioText = "<b>Número(</b>" + mydb.getNumeroUnico() + "<b>)</b> <br/><b>Empresa(</b>" +
                        mydb.getControleEmpresa() + "<b>)</b> " + mydb.getNomeEmpresa() +
                        "<br/><b>Colaborador(</b>" + mydb.getColaborador() + "<b>)</b> " +
                        mydb.nomeColaborador(mydb.getColaborador());

                bf.montaAlertDialogDadosUsuario(Opcoes.this, dadosUsuarioText);
            } else {
                SharedPrefe.inicializaSharedPreferences(Opcoes.this);
                // Company control code from shared preferences, defaulting to empty.
                String CONTROLE_EMPRESA = SharedPrefe.leituraStringSD("CONTROLEEMPRESA", "");

                // Looks up the collaborator name by the internal collaborator code and the company
                // code.
                String selectCidade = " SELECT Clb_nome FROM 's_database_entidade'.colaborador " +
                        " WHERE Clb_controle = '" + mydb.getColaboradorInterno() + "'" +
                        " AND Clb_cd_empresa = " + CONTROLE_EMPRESA;

                ArrayList<String> valores = new ArrayList<>();

                valores.add(selectCidade);

                new DatabaseInterna.operacaoDatabaseInterna(Opcoes.this, false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        // The dialog appears only when the operation succeeded and returned a
                        // result set; otherwise nothing is shown.
                        if (realizouOperacao) {
                            if (resultado != null) {
                                try {
                                    String dadosUsuarioText = "<b>Número(</b>" + mydb.getNumeroUnico() + "<b>)</b> <br/><b>Empresa(</b>" +
                                            mydb.getControleEmpresa() + "<b>)</b> " + mydb.getNomeEmpresa() +
                                            "<br/><b>Colaborador(</b>" + mydb.getColaborador() + "<b>)</b> ";
                                    // Only the first row is used; with no match, the text ends
                                    // after the collaborator code.
                                    if (resultado.next()) {
                                        dadosUsuarioText = dadosUsuarioText + resultado.getString("Clb_nome").trim();
                                    }
                                    resultado.close();

                                    bf.montaAlertDialogDadosUsuario(Opcoes.this, dadosUsuarioText);
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };


}

/*
 * Runs the app's main menu screen: it picks the seller type (EXTERNO or INTERNO) from SharedPrefe,
 * builds a portrait or landscape tile layout from the screen rotation, and then enables, hides and
 * colors the tiles from local database state and from network checks. onCreate sets the defaults,
 * builds the layout and loads the last sync date. Each onResume rereads the seller type, resets
 * stored selection values and reruns the status checks in a set order. The int counters act as
 * run-once flags, so the heavier checks run once per layout or per sync change. Async callbacks
 * write the fields and tint whichever views are bound at that moment, so each layout method
 * rebinds every view and reapplies the cached states.
 */
package com.mobile.psi.psipedidos3.activityMain;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.Surface;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.ImageViewCompat;
import androidx.palette.graphics.Palette;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.Exportacao;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoFuncoes;
import com.mobile.psi.psipedidos3.bancoDeDados.SincronizacaoV4;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloAmbienteVirtual.AmbienteVirtual;
import com.mobile.psi.psipedidos3.moduloClientes.fragmentPagerAdapter.Clientes;
import com.mobile.psi.psipedidos3.moduloConsultas.Consultas;
import com.mobile.psi.psipedidos3.moduloOpcoes.Opcoes;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloClientesInterno.ClientesInterno;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConstrucao.ConstrucaoActivity;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloConsultas.ConsultasInterno;
import com.mobile.psi.psipedidos3.selecao.SelecaoPRODUTOv3;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.sql.ResultSet;
import java.util.ArrayList;

/**
 * Holds the tile menu. All view fields are reassigned whenever modoRetrato or modoPaisagem
 * inflates a layout, so no view reference outlives a layout change.
 */
public class MainActivity extends AppCompatActivity {

    /*IMAGENS NA TELA*/
    private ImageView imagemEmpresa;
    /**
     * The icon and label fields below are the only views the status checks tint; they belong to
     * whichever layout was inflated last.
     */
    private ImageView imagemClientes;
    private ImageView imagemExportacao;
    private ImageView imagemSincronizacao;
    private ImageView imagemOpcoes;

    /*TEXTOS NA TELA*/
    private TextView textoClientes;
    private TextView textoExportacao;
    private TextView textoSincronizacao;
    private TextView textoOpcoes;

    /*LINEAR LAYOUT*/
    private LinearLayout pedidosRealizados;
    /**
     * Tiles of the menu. habilitaBotoes toggles seven of them, but never sincronizacao or opcoes,
     * so those two stay clickable even when the screen is locked for a required sync.
     */
    private LinearLayout clientes;
    private LinearLayout ambienteVirtual;
    private LinearLayout produtos;
    private LinearLayout exportacao;
    private LinearLayout sincronizacao;
    private LinearLayout opcoes;
    private LinearLayout visitas;
    private LinearLayout construcao;

    /*OUTROS*/
    private String posicaoCLicada;
    /**
     * 0 means "not done yet". contadorVertical and contadorHorizontal gate the one-time checks of
     * each layout. contadorConexao becomes 1 once controleUsuario finds no sync is needed.
     * contadorDatabaseExterna becomes 1 after the remote base check answers, and is set back to 0
     * when the sync date changes.
     */
    private int contadorVertical, contadorHorizontal, contadorConexao, contadorDatabaseExterna;
    /**
     * Set to 1 only inside the app-update callback, so calls made before an answer arrives, or
     * while offline, run the check again.
     */
    private int contadorAplicativo;
    /**
     * Cached result of the remote base check, reused by the layout methods to repaint the sync
     * tile without asking the network again.
     */
    private boolean temAtualizacaoDB;
    /**
     * Cached result of the app-update check; also sent to Opcoes as "SIM" or "NAO".
     */
    private boolean temAtualizacaoAPP;
    /**
     * For INTERNO sellers this value goes straight to habilitaBotoes, so true means the tiles are
     * enabled; the layout methods reapply it after every rebuild.
     */
    private boolean telatrancadaInterno;
    private DbHelper mydb;
    /**
     * Date and time of the last sync read from usu_diverso. Empty strings mean the device has
     * never synced. The title code reads the date as year in chars 0-3, month in 5-6 and day in
     * 8-9.
     */
    private String dataSinc, horaSinc;

    /*TIPO DE USUARIO*/
    private String tipoUsuario;

    //BARRA DE ROLAGEM HORIZONTAL
    HorizontalScrollView hsv;

    /**
     * Version string from resources, sent to the remote update check and compared with a literal
     * in temAtualizacaoAplicativo.
     */
    private String versaoTelefone;
    /**
     * Shared helper for toasts, dialogs, permissions, date arithmetic and image paths used across
     * the screen.
     */
    BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * onCreate(Bundle savedInstanceState)<br>
     * É feita no primeiro momento a inicialização dos Objetos necessários, variáveis e SharedPreferences;
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and before any layout is inflated, or the
        // first layout would not use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);

        /* AQUI É ARMAZENADA A VERSÃO DO APLICATIVO*/
        versaoTelefone = getString(R.string.VersaoAplicativo);

        // SharedPrefe must be initialized before any of its read or write calls below.
        SharedPrefe.inicializaSharedPreferences(this);

        /* RECUPERA TIPO DO USUARIO E UTILIZA NA CRIAÇÃO*/
        tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");

        // An empty type means nothing has been stored yet. EXTERNO is written as the default and
        // read back so the field matches what is stored.
        if (tipoUsuario.equals("")) {
            SharedPrefe.atualizaStringSD("TIPOVENDEDOR", "EXTERNO"); // POR PADRÃO
            tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");
        }

        /* DEFINE VALORES CONSIDERADOS VALORES INICIAIS PARA TODAS AS VARIAVEIS UTILIZADAS NO CODIGO */
        dataSinc = "";
        horaSinc = "";
        posicaoCLicada = "";
        contadorVertical = 0;
        contadorHorizontal = 0;
        contadorConexao = 0;
        contadorDatabaseExterna = 0;
        temAtualizacaoDB = false;
        contadorAplicativo = 0;
        temAtualizacaoAPP = false;
        // Starts true so an INTERNO layout starts enabled until the onResume probe decides
        // otherwise.
        telatrancadaInterno = true;

        /*ENCONTRA POSIÇÃO DA TELA, PARA SABER QUAL ACTIVITY ABRIR*/
        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                modoRetrato();
                break;
            case Surface.ROTATION_90:
                modoPaisagem();
                break;
            case Surface.ROTATION_180:
                modoRetrato();
                break;
            case Surface.ROTATION_270:
                modoPaisagem();
                break;
            default:
                break;
        }

        /*ATUALIZAR DADOS DE SINCRONIZACAO*/
        dadosUltimaSincronizacao();
        // Asking for runtime permissions is left to the helper.
        bf.requestAppPermissions(this);
    }

    /****NOVO MENU DE OPÇÃO****/
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the versaoAtualSistema item of this menu is handled, in onOptionsItemSelected.
        MenuInflater inflateMenu = getMenuInflater();
        inflateMenu.inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Shows the update-notes dialog; every item, handled or not, is still passed to super.
        if (item.getItemId() == R.id.versaoAtualSistema) {
            bf.montaAlertDialogNotasDeAtualizacao(MainActivity.this);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sempre que a tela for redimencionada, a posição CLicada perde o sentido<br>
     * Os contadores vertical e horizontal fazem as operações de atualização ao montar a tela quando valem 0
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout for the new orientation is rebuilt here by hand. Resetting that orientation's
        // counter makes its one-time checks run again. Clearing posicaoCLicada means focaPosicao
        // will not scroll after a rotation.
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            posicaoCLicada = "";
            contadorHorizontal = 0;
            modoPaisagem();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            posicaoCLicada = "";
            contadorVertical = 0;
            modoRetrato();
        }
    }

    /*!!DADOS ULTIMA DATA DE SINCRONIZAÇÃO*/
    private void dadosUltimaSincronizacao() {
        // Only EXTERNO sellers track a sync date, so for INTERNO the title and the tiles are left
        // as they are.
        if (tipoUsuario.equals("EXTERNO")) {
            // Previous values are kept so that the image and status refresh below run only when
            // the stored sync actually changed.
            String dataSincOLD = dataSinc;
            String horaSincOLD = horaSinc;
            mydb = DbHelper.getInstance(this);
            // Reads the single row with Usd_tipo -1, Usd_codigo SINCRONIZACAO and sequence 0,
            // which holds the date and time of the last sync.
            Cursor ultimaSincronizacao = mydb.selectCMPPSi(new String[]{"usu_diverso"}
                    , new String[]{"usd_dta_01", "Usd_chr_01"}
                    , "Usd_tipo=? AND Usd_codigo=? AND Usd_sequencia=?"
                    , new String[]{"-1", "SINCRONIZACAO", "0"}
                    , null);
            try {
                // If the row exists, the tiles are unlocked first and then locked again when both
                // columns are empty. If the row is missing, the sync data is cleared, the tiles
                // are locked and FORMATACAO2 is reset.
                if (ultimaSincronizacao.getCount() > 0) {
                    ultimaSincronizacao.moveToFirst();
                    habilitaBotoes(true);
                    dataSinc = ultimaSincronizacao.getString(ultimaSincronizacao.getColumnIndex("usd_dta_01"));
                    horaSinc = ultimaSincronizacao.getString(ultimaSincronizacao.getColumnIndex("Usd_chr_01"));
                    // Resetting contadorConexao makes the next controleUsuario run its sync check
                    // again.
                    if ((dataSinc.equals("") && horaSinc.equals(""))) {
                        contadorConexao = 0;
                        habilitaBotoes(false);
                    }

                } else {
                    dataSinc = "";
                    horaSinc = "";
                    habilitaBotoes(false);
                    /*PERMITE NOVA FORMATAÇÃO PARA OS DADOS DA SINCRONIZAÇÃO*/
                    SharedPrefe.atualizaBooleanSD("FORMATACAO2", false);
                }
            } finally {
                // The cursor is closed in finally, so it is released even if reading a column
                // throws.
                ultimaSincronizacao.close();
            }
            ActionBar ab = getSupportActionBar();
            // The title is built only when both values are present. The date is reordered from
            // year-month-day to day-month-year, and the time is cut to its first five characters,
            // the hour and minutes.
            if (ab != null && !(dataSinc.equals("")) && !(horaSinc.equals(""))) {
                String ajeitaData = dataSinc.substring(8, 10) + "-" + dataSinc.substring(5, 7) + "-" + dataSinc.substring(0, 4);
                String ajeitaHora = horaSinc.substring(0, 5);
                final String novoTitulo = "Gestor Vendas " + ajeitaData + " " + ajeitaHora;
                ab.setTitle(novoTitulo);
            }
            // A different date or time reloads the company image, recolors the sync tile and
            // clears contadorDatabaseExterna so the next temAtualizacaoBase asks the server again.
            // If both values stay empty, nothing is refreshed.
            if (!dataSincOLD.equals(dataSinc) || !horaSincOLD.equals(horaSinc)) {
                montaImagemEmpresa();
                sincronizacaoEstado();
                contadorDatabaseExterna = 0;
            }
        }
    }

    /*!!DEIXA A SINCRONIZAÇÃO VERMELHA SE A ÚLTIMA TEM 6 DIAS OU MAIS*/
    private void sincronizacaoEstado() {
        // Turns the sync tile red when the helper reports 6 or more days since dataSinc. Nothing
        // here turns it back; temAtualizacaoBase and the layout methods repaint the same tile and
        // then call this again, so the red stays over their yellow or blue.
        if (tipoUsuario.equals("EXTERNO")) {
            final int dias = bf.retornaDiasUltimaAtualizacao(dataSinc);
            Log.e("diasUlt", "<<" + dias + ">>", null);
            if (dias >= 6) {
                ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.vermelhoFundoCentral)));
                textoSincronizacao.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
            }
        }
    }

    private void controleUsuario() {
        // Runs only for EXTERNO and only while contadorConexao is 0. Once it is set to 1 below,
        // later resumes skip the check until dadosUltimaSincronizacao resets it.
        if (tipoUsuario.equals("EXTERNO") && contadorConexao == 0) {
            boolean necessarioSincronizar = false;
            // Never synced means a sync is required and the tiles are locked. Otherwise the day
            // count decides: 7 or more locks the tiles and shows a warning, so at 6 days the tile
            // is red but still usable, and a negative count requires a sync without changing the
            // tiles.
            if (dataSinc.equals("") && horaSinc.equals("")) {

                habilitaBotoes(false);
                necessarioSincronizar = true;

            } else {
                final int dias = bf.retornaDiasUltimaAtualizacao(dataSinc);
                if (dias >= 7) {
                    necessarioSincronizar = true;
                    habilitaBotoes(false);
                    bf.mostraToast(MainActivity.this, "Atenção \n Sincronização necessária.", Toast.LENGTH_LONG);
                } else if (dias < 0) {
                    necessarioSincronizar = true;
                }
            }

            Log.e("CONE", "CHAMOU TESTES CONEXAO", null);
            if (necessarioSincronizar) {
                // The network check and the registration check are both asynchronous. While a sync
                // is required contadorConexao stays 0, so this runs again on every resume.
                new BancoDeFuncoes.verificaInternet(MainActivity.this, new BancoDeFuncoes.verificaInternet.Consumer() {
                    @Override
                    public void accept(final Boolean internet) {
                        if (internet) {
                            new SincronizacaoFuncoes.atualizaUsuarioDatabase(MainActivity.this, new SincronizacaoFuncoes.atualizaUsuarioDatabase.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean podeContinuarOperacao, String observacaoAtualizacao) {
                                    // A registered user may come back with a new seller type, so
                                    // gerenciaTiposUsuario rebuilds the layout if the stored type
                                    // changed. An unregistered user is sent to Login.
                                    if (podeContinuarOperacao) {
                                        bf.mostraToast(MainActivity.this, "Você está cadastrado \n Favor sincronizar.", Toast.LENGTH_SHORT);
                                        final String tipoUsuarioAtualOriginal = tipoUsuario;
                                        gerenciaTiposUsuario(tipoUsuarioAtualOriginal);
                                    } else {
                                        bf.mostraToast(MainActivity.this, "Você não está cadastrado. \n Favor informar esse número", Toast.LENGTH_SHORT);
                                        final Intent i = new Intent(MainActivity.this, Login.class);
                                        startActivity(i);
                                    }
                                }
                            }).execute();
                        } else {
                            bf.mostraToast(MainActivity.this, "Favor conectar-se a internet.", Toast.LENGTH_SHORT);
                        }
                    }
                });
            } else {
                // No sync needed: mark the check as done and unlock the tiles.
                contadorConexao = 1;
                habilitaBotoes(true);
            }
        }
    }

    /**
     * É responsável por informar se há alguma exportação para realizar<br>
     * Caso haja, o botão de exportação fica vermelho!!
     */
    private void temExportacao() {
        // Only EXTERNO sellers have exports, so for INTERNO the export tile is never tinted here.
        if (tipoUsuario.equals("EXTERNO")) {
            mydb = DbHelper.getInstance(this);
            //ZERA PEDIDOS DESITLIZADOS
            mydb.zeraPedidosInvalidos();
            //ZERA PEDIDOS TENTANDO SEREM EXPORTADOS POR INTERNET
            mydb.zeraRequisicaoMestreInvalida();

            boolean exportacao = false;
            // A pending export is a requisicao_mestre row whose rqm_parametros starts with "SS"
            // and whose rqm_data_fechamento is NULL; any such row turns the tile red.
            final Cursor resultado = mydb.selectCMPPSi(new String[]{"requisicao_mestre"}
                    , new String[]{"rqm_controle"}
                    , " substr(rqm_parametros,1,2)='SS' AND rqm_data_fechamento IS NULL "
                    , null
                    , null);
            try {
                if (resultado.getCount() > 0) {
                    exportacao = true;
                }
            } finally {
                resultado.close();
            }
            // Both branches set a color, so each call fully repaints the export tile on the
            // current layout.
            if (exportacao) {
                ImageViewCompat.setImageTintList(imagemExportacao, ColorStateList.valueOf(getResources().getColor(R.color.vermelhoFundoCentral)));
                textoExportacao.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
            } else {
                ImageViewCompat.setImageTintList(imagemExportacao, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                textoExportacao.setTextColor(getResources().getColor(R.color.azulForteSistema));
            }
        }
    }

    /**
     * Verifica se existe atualização na base do usuário, caso tenha, o botão de sincronizar fica amarelo
     * */

    private void temAtualizacaoBase() {
        // The server is queried only while contadorDatabaseExterna is 0. When that is 1 and the
        // device is online, the tile is left as it is. Offline always paints the tile in the
        // default blue. A sync 6 or more days old turns it red again.
        if (tipoUsuario.equals("EXTERNO")) {
            new BancoDeFuncoes.verificaInternet(MainActivity.this, new BancoDeFuncoes.verificaInternet.Consumer() {
                @Override
                public void accept(final Boolean internet) {
                    if (internet) {
                        if (contadorDatabaseExterna == 0) {
                            new SincronizacaoFuncoes.temAtualizacaoBase(MainActivity.this, new SincronizacaoFuncoes.temAtualizacaoBase.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean temAtualizacao) {
                                    // The result is cached and the check marked done; both are
                                    // then reused by the layout methods and by later resumes.
                                    temAtualizacaoDB = temAtualizacao;
                                    contadorDatabaseExterna = 1;
                                    if (temAtualizacaoDB) {
                                        ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.amarelo)));
                                        textoSincronizacao.setTextColor(getResources().getColor(R.color.amarelo));
                                    } else {
                                        ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                                        textoSincronizacao.setTextColor(getResources().getColor(R.color.azulForteSistema));
                                    }
                                    sincronizacaoEstado();
                                }
                            }).execute();
                        }
                    } else {
                        ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                        textoSincronizacao.setTextColor(getResources().getColor(R.color.azulForteSistema));
                        sincronizacaoEstado();
                    }
                }
            });
        }
    }

    /**
     * Verifica se existe novo aplicativo para ser atualizado.<br>
     * Caso exista, o botão opção fica vermelho
     */

    private void temAtualizacaoAplicativo() {
        // Runs while contadorAplicativo is 0, that is until the remote check has answered once.
        if (contadorAplicativo == 0) {
            // For this one version string, dcp_cd_cadastro is blanked for every documentos_produto
            // row with dcp_controle above 0. The LIMPAORDENACAO02 preference, which defaults to
            // true and is then stored as false, makes this happen only once.
            if (versaoTelefone.equals("0.7703")) {
                SharedPrefe.inicializaSharedPreferences(this);
                final boolean limpaOrdenacao = SharedPrefe.leituraBooleanSD("LIMPAORDENACAO02", true);
                if (limpaOrdenacao) {
                    mydb = DbHelper.getInstance(this);
                    mydb.updatePSi("documentos_produto",
                            new String[]{"dcp_cd_cadastro"},
                            new String[]{""},
                            new String[]{"dcp_controle>0"});
                    SharedPrefe.atualizaBooleanSD("LIMPAORDENACAO02", false);
                }
            }
            // When online, the server compares versaoTelefone and the answer colors the Opcoes
            // tile. When offline, the tile goes to the default blue and temAtualizacaoAPP keeps
            // its last value.
            new BancoDeFuncoes.verificaInternet(MainActivity.this, new BancoDeFuncoes.verificaInternet.Consumer() {
                @Override
                public void accept(final Boolean internet) {
                    if (internet) {
                        new SincronizacaoFuncoes.temAtualizacaoAplicativo(MainActivity.this, versaoTelefone, new SincronizacaoFuncoes.temAtualizacaoAplicativo.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean temAtualizacaoApp) {
                                temAtualizacaoAPP = temAtualizacaoApp;
                                contadorAplicativo = 1;
                                if (temAtualizacaoAPP) {
                                    ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.vermelhoFundoCentral)));
                                    textoOpcoes.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
                                } else {
                                    ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                                    textoOpcoes.setTextColor(getResources().getColor(R.color.azulForteSistema));
                                }
                            }
                        }).execute();
                    } else {
                        ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                        textoOpcoes.setTextColor(getResources().getColor(R.color.azulForteSistema));
                    }
                }
            });
        }
    }

    /*!!BOTOES DE LIBERACAO E BLOQUEIO*/
    private void habilitaBotoes(final boolean habilita) {
        // The seven tiles share one enabled state. The background, light gray when enabled and
        // dark gray when locked, is the only visible sign of that state.
        pedidosRealizados.setEnabled(habilita);
        clientes.setEnabled(habilita);
        ambienteVirtual.setEnabled(habilita);
        produtos.setEnabled(habilita);
        exportacao.setEnabled(habilita);
        visitas.setEnabled(habilita);
        construcao.setEnabled(habilita);
        if (habilita) {
            pedidosRealizados.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
            clientes.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
            ambienteVirtual.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
            produtos.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
            exportacao.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
            visitas.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
            construcao.setBackgroundColor(getResources().getColor(R.color.cinzaBotaoSistema));
        } else {
            pedidosRealizados.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
            clientes.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
            ambienteVirtual.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
            produtos.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
            exportacao.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
            visitas.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
            construcao.setBackgroundColor(getResources().getColor(R.color.cinzaEscuro));
        }
    }

    /*!!IMAGEM DA EMPRESA BACKGROUND*/
    private void montaImagemEmpresa() {
        // The helper returns the path of the company image stored for the filter given. An empty
        // path means there is no image, and the view is left unchanged.
        if (tipoUsuario.equals("EXTERNO")) {
            final String caminhoImagem = bf.caminhoImagemPSi(MainActivity.this, "0", "img_controle=? AND img_sequencia= '100' AND img_empresa= '0' AND img_tipo = 'PSI' ");
            if (!caminhoImagem.equals("")) {
                imagemEmpresa.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // Memory caching is turned off, so a file replaced on disk under the same path is
                // loaded again rather than served from memory.
                Picasso.get()
                        .load(new File(caminhoImagem))
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(imagemEmpresa);
                // The background is filled with the image's dominant color so that the areas left
                // by FIT_CENTER blend in with the picture.
                imagemEmpresa.setBackgroundColor(corDominanteImagem(caminhoImagem));
            }
        }
    }

    /*!!RETORNA COR DOMINANTE DE UMA IMAGEM*/
    private int corDominanteImagem(final String caminhoImagem) {
        // Decodes the whole file and asks Palette for its dominant swatch. The argument 0, a fully
        // transparent color, is returned when no swatch is found.
        final Bitmap bitmap = BitmapFactory.decodeFile(caminhoImagem);
        final int corDominante = Palette
                .from(bitmap)
                .generate()
                .getDominantColor(0);
        return corDominante;
    }

    /**
     * MENUS
     ***/

    /*!!BOTOES CONFIGURADOS*/
    private final View.OnClickListener btnCLIENTES = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            posicaoCLicada = "CLIENTES";
            final Intent i;
            // EXTERNO and INTERNO sellers open different client screens.
            if (tipoUsuario.equals("EXTERNO")) {
                i = new Intent(MainActivity.this, Clientes.class);
            } else {
                i = new Intent(MainActivity.this, ClientesInterno.class);
            }
            startActivity(i);
        }
    };
    /**
     * Opens the orders screen: Consultas for EXTERNO sellers and ConsultasInterno for INTERNO
     * ones.
     */
    private final View.OnClickListener btnPedidosRealizados = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            posicaoCLicada = "PEDIDOS";
            final Intent i;
            if (tipoUsuario.equals("EXTERNO")) {
                i = new Intent(MainActivity.this, Consultas.class);
            } else {
                i = new Intent(MainActivity.this, ConsultasInterno.class);
            }
            startActivity(i);
        }
    };
    private final View.OnClickListener btnEXPORTACAO = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            posicaoCLicada = "EXPORTACAO";
            Intent i = new Intent(MainActivity.this, Exportacao.class);
            startActivity(i);
        }
    };
    private final View.OnClickListener btnSINCRONIZACAO = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            posicaoCLicada = "SINCRONIZACAO";
            /*SINCRONIZAÇÃO*/
            Intent i = new Intent(MainActivity.this, SincronizacaoV4.class);
            startActivity(i);
        }
    };
    private final View.OnClickListener btnPRODUTOS = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            // "PRDS" is the key that focaPosicao uses for the products tile.
            posicaoCLicada = "PRDS";

            final String identificador = getString(R.string.pedidosProdutos_identificador);

            if (tipoUsuario.equals("EXTERNO")) {

                // EXTERNO sellers: the price table is reset to "0" in DbHelper and promotions are
                // read synchronously. Element 0 goes to the active-promotion extra and element 1
                // to the products-with-promotion extra.
                mydb.salvaValor("TABELA_PRECO_EXTERNO", "0");

                String[] valoresProm = mydb.produtosComPromocaoV2("INICIAL", "0");

                Intent i = new Intent(MainActivity.this, SelecaoPRODUTOv3.class);
                i.putExtra(identificador, getString(R.string.pedidosProdutos_ident_INICIAL));
                i.putExtra(getString(R.string.pedidosProdutos_identificadorDois), "");
                i.putExtra(getString(R.string.listaPromocaoAtiva_identificador), valoresProm[0]);
                i.putExtra(getString(R.string.listaPromocaoProdutos_identificador), valoresProm[1]);
                startActivity(i);
            }
            else{
                // INTERNO sellers: the price table "0" is stored in prefs and read back as the
                // argument. Promotions are loaded on the thread pool and the product screen opens
                // only from the callback, so it appears after the query finishes.
                SharedPrefe.atualizaStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0");
                //PEGA PRODUTOS COM PROMOÇÃO
                new DatabaseInterna.produtosComPromocaoInterno(MainActivity.this,
                        "INICIAL",
                        SharedPrefe.leituraStringSD("CLIENTE_TABELA_VALOR_INTERNO", "0"),
                        new DatabaseInterna.produtosComPromocaoInterno.AsyncResposta() {
                            @Override
                            public void valorRetorno(String promocoesAtivasCliente, String produtosComPromocao) {
                                Intent i = new Intent(MainActivity.this, SelecaoPRODUTOv3.class);
                                i.putExtra(identificador, getString(R.string.pedidosProdutos_ident_INICIAL));
                                i.putExtra(getString(R.string.pedidosProdutos_identificadorDois), "");
                                i.putExtra(getString(R.string.listaPromocaoAtiva_identificador), promocoesAtivasCliente);
                                i.putExtra(getString(R.string.listaPromocaoProdutos_identificador), produtosComPromocao);
                                startActivity(i);
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    };
    private final View.OnClickListener btnAMBIENTEVIRTUAL = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            posicaoCLicada = "AMB_VI";
            Intent i = new Intent(MainActivity.this, AmbienteVirtual.class);
            startActivity(i);
        }
    };
    private final View.OnClickListener btnOPCOES = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            // Opcoes receives "SIM" only if the last app-update check reported an update; if no
            // check has completed, it receives "NAO".
            posicaoCLicada = "OPCOES";

            final String temAtt;
            if(temAtualizacaoAPP){
                temAtt = "SIM";
            }
            else{
                temAtt= "NAO";
            }
            final Intent i = new Intent(MainActivity.this, Opcoes.class);
            i.putExtra("ATUALIZACAO_DISPONIVEL", temAtt);
            startActivity(i);

        }
    };
    private final View.OnClickListener btnVISITAS = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            // This tile only shows a toast and opens no screen; INTERNO layouts hide it.
            posicaoCLicada = "VISITAS";
            bf.mostraToast(MainActivity.this, "Visitas", Toast.LENGTH_SHORT);
        }
    };

    /**
     * Opens ConstrucaoActivity. EXTERNO layouts hide this tile, so it can only be reached by
     * INTERNO sellers.
     */
    private final View.OnClickListener btnCONSTRUCAO = new View.OnClickListener() {
        @Override
        public void onClick(View V) {
            posicaoCLicada = "CONSTRUCAO";
            Intent i = new Intent(MainActivity.this, ConstrucaoActivity.class);
            startActivity(i);
        }
    };

    /**
     * Após a chamada onResume é possível tirar conclusões de informações referentes ao aplicativo
     * <br>São chamadas as funções abaixo: <br>
     * temAtualizacaoBase();
     * <br>
     * dadosUltimaSincronizacao();
     * <br>
     * temAtualizacaoAplicativo();
     * <br>
     * temExportacao();
     * <br>
     * controleUsuario();
     * <br>
     * focaPosicao(); (somente no modo paisagem)
     */
    @Override
    protected void onResume() {
        super.onResume();

        // The type held before rereading prefs is passed in, so gerenciaTiposUsuario rebuilds the
        // layout only if the stored value no longer matches it.
        String tipoUsuarioAtualOriginal = tipoUsuario;
        gerenciaTiposUsuario(tipoUsuarioAtualOriginal);

        mydb = DbHelper.getInstance(this);

        //LIMPA VALORES DE SELEÇÃO DE CLIENTES E PEDIDOS
        mydb.salvaValor(getString(R.string.SelecaoModuloClientes), "");
        mydb.salvaValor(getString(R.string.SelecaoModuloPedidos), "");

        //ATUALIZA TABELA DE PREÇO PARA 0 (PADRÃO)
        mydb.salvaValor("TABELA_PRECO_EXTERNO", "0");

        /*DEFINE SE OS PRODUTOS DAS OPÇÕES SÃO SALVOS, CONFORME A DATABASE*/
        String nomeBanco = mydb.getNomeDatabase();
        // Product saving for options is turned on for one database name in every case, and for a
        // second name (compared ignoring case) only for INTERNO sellers. The flag is written to
        // both prefs and DbHelper so the two stores agree.
        if(nomeBanco.equals("PSi_Najo") || (nomeBanco.equalsIgnoreCase("PSi_Palato") && tipoUsuario.equals("INTERNO"))){
            SharedPrefe.atualizaBooleanSD("SALVA_PRODUTOS_OPCOES", true);
            mydb.salvaValor("SALVA_PRODUTOS_OPCOES", "SIM");
        }
        else{
            SharedPrefe.atualizaBooleanSD("SALVA_PRODUTOS_OPCOES", false);
            mydb.salvaValor("SALVA_PRODUTOS_OPCOES", "");
        }

        // temAtualizacaoBase runs before dadosUltimaSincronizacao, so it reads
        // contadorDatabaseExterna before a changed sync date resets it. controleUsuario runs last
        // because it relies on the sync date just reloaded. Callbacks arrive later and may recolor
        // tiles after this method returns.
        temAtualizacaoBase();
        dadosUltimaSincronizacao();
        temAtualizacaoAplicativo();
        temExportacao();
        controleUsuario();

        //ESCONDE TECLADO QUANDO ABRIR
        escondeTeclado(MainActivity.this);

        final int rotation = getWindowManager().getDefaultDisplay().getRotation();
        // The horizontal scroll view exists only in the landscape layout, so focaPosicao is called
        // only at rotations 90 and 270.
        if ((rotation == Surface.ROTATION_270) || (rotation == Surface.ROTATION_90)) {
            //FOCA NA POSICAO CLICADA
            focaPosicao();
        }

        // INTERNO sellers: the tiles are locked, then a COUNT query is run on the produto table of
        // the internal database. Success unlocks them and failure keeps them locked. The outcome
        // is stored in telatrancadaInterno so that later layout rebuilds keep it.
        if(tipoUsuario.equals("INTERNO")){
            final String select = " SELECT COUNT(*) FROM 's_database_entidade'.produto ";

            final ArrayList<String> valores = new ArrayList<>();
            valores.add(select);

            telatrancadaInterno = false;
            habilitaBotoes(telatrancadaInterno);

            new DatabaseInterna.operacaoDatabaseInterna(this,true,"SELECT", valores
                    , new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if(realizouOperacao){
                        telatrancadaInterno = true;
                        habilitaBotoes(telatrancadaInterno);
                    }
                    else{
                        telatrancadaInterno = false;
                        habilitaBotoes(telatrancadaInterno);
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    private void modoRetrato() {
        // Inflating replaces every view, so all the lookups, tints and listeners below must be
        // done again on each call.
        setContentView(R.layout.activity_main);

        pedidosRealizados = findViewById(R.id.mainActivity_PedidosRealizados);
        clientes = findViewById(R.id.mainActivity_Clientes);
        ambienteVirtual = findViewById(R.id.mainActivity_AmbienteVirtual);
        produtos = findViewById(R.id.mainActivity_Produtos);
        exportacao = findViewById(R.id.mainActivity_Exportacao);
        sincronizacao = findViewById(R.id.mainActivity_Sincronizacao);
        opcoes = findViewById(R.id.mainActivity_Opcoes);
        visitas = findViewById(R.id.mainActivity_Visita);
        construcao = findViewById(R.id.mainActivity_Construcao);

        //IMAGENS
        imagemEmpresa = findViewById(R.id.imagemEmpresa);
        imagemClientes = findViewById(R.id.imagemClientes);
        textoClientes = findViewById(R.id.textoClientes);
        imagemExportacao = findViewById(R.id.imagemExportacao);
        textoExportacao = findViewById(R.id.textoExportacao);
        imagemSincronizacao = findViewById(R.id.imagemSincronizacao);
        textoSincronizacao = findViewById(R.id.textoSincronizacao);
        imagemOpcoes = findViewById(R.id.imagemOpcoes);
        textoOpcoes = findViewById(R.id.textoOpcoes);

        // Reapplies the cached check results without going to the network; the async checks
        // further down may change them later.
        if (tipoUsuario.equals("EXTERNO")) {
            if (temAtualizacaoDB) {
                ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.amarelo)));
                textoSincronizacao.setTextColor(getResources().getColor(R.color.amarelo));
            } else {
                ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                textoSincronizacao.setTextColor(getResources().getColor(R.color.azulForteSistema));
            }
        }

        if (temAtualizacaoAPP) {
            ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.vermelhoFundoCentral)));
            textoOpcoes.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
        } else {
            ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
            textoOpcoes.setTextColor(getResources().getColor(R.color.azulForteSistema));
        }

        // Listeners have to be attached again because the views were just replaced.
        pedidosRealizados.setOnClickListener(btnPedidosRealizados);
        clientes.setOnClickListener(btnCLIENTES);
        ambienteVirtual.setOnClickListener(btnAMBIENTEVIRTUAL);
        produtos.setOnClickListener(btnPRODUTOS);
        exportacao.setOnClickListener(btnEXPORTACAO);
        sincronizacao.setOnClickListener(btnSINCRONIZACAO);
        opcoes.setOnClickListener(btnOPCOES);
        visitas.setOnClickListener(btnVISITAS);
        construcao.setOnClickListener(btnCONSTRUCAO);

        // The export query is local, so it runs on every rebuild, not only the first.
        temExportacao();

        // Runs once per portrait layout. onConfigurationChanged sets the counter back to 0, and so
        // does gerenciaTiposUsuario when switching to EXTERNO.
        if (contadorVertical == 0) {
            montaImagemEmpresa();
            temAtualizacaoBase();
            temAtualizacaoAplicativo();
            sincronizacaoEstado();
            contadorVertical = 1;
        }

        // EXTERNO layouts hide the construction tile and stay locked while no sync has been
        // recorded.
        if (tipoUsuario.equals("EXTERNO")) {
            construcao.setVisibility(View.GONE);
            if (dataSinc.equals("") && horaSinc.equals("")) {
                habilitaBotoes(false);
            }
        }

        // INTERNO layouts turn the Clientes tile into a Pedidos tile, hide four tiles and reapply
        // the current lock state.
        if (tipoUsuario.equals("INTERNO")) {
            imagemClientes.setImageResource(R.drawable.ic_assignment);
            textoClientes.setText(getString(R.string.Pedidos));
            exportacao.setVisibility(View.GONE);
            visitas.setVisibility(View.GONE);
            sincronizacao.setVisibility(View.GONE);
            ambienteVirtual.setVisibility(View.GONE);
            habilitaBotoes(telatrancadaInterno);
        }
    }

    private void modoPaisagem() {
        // Same steps as modoRetrato, but with the landscape layout, its own view ids and its own
        // run-once counter.
        setContentView(R.layout.activity_main_paisagem);

        pedidosRealizados = findViewById(R.id.mainActivityPaisagem_PedidosRealizados);
        clientes = findViewById(R.id.mainActivityPaisagem_Clientes);
        ambienteVirtual = findViewById(R.id.mainActivityPaisagem_AmbienteVirtual);
        produtos = findViewById(R.id.mainActivityPaisagem_Produtos);
        exportacao = findViewById(R.id.mainActivityPaisagem_Exportacao);
        sincronizacao = findViewById(R.id.mainActivityPaisagem_Sincronizacao);
        opcoes = findViewById(R.id.mainActivityPaisagem_Opcoes);
        visitas = findViewById(R.id.mainActivityPaisagem_Visitas);
        construcao = findViewById(R.id.mainActivityPaisagem_Construcao);

        //IMAGENS
        imagemEmpresa = findViewById(R.id.imagemEmpresaPaisagemm);
        imagemClientes = findViewById(R.id.imagemClientesPaisagem);
        textoClientes = findViewById(R.id.textoClientesPaisagem);
        imagemExportacao = findViewById(R.id.imagemPaisagemExportacao);
        textoExportacao = findViewById(R.id.textoPaisagemExportacao);
        imagemSincronizacao = findViewById(R.id.imagemPaisagemSincronizacao);
        textoSincronizacao = findViewById(R.id.textoPaisagemSincronizacao);
        imagemOpcoes = findViewById(R.id.imagemPaisagemOpcoes);
        textoOpcoes = findViewById(R.id.textoPaisagemOpcoes);

        if (tipoUsuario.equals("EXTERNO")) {
            if (temAtualizacaoDB) {
                ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.amarelo)));
                textoSincronizacao.setTextColor(getResources().getColor(R.color.amarelo));
            } else {
                ImageViewCompat.setImageTintList(imagemSincronizacao, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
                textoSincronizacao.setTextColor(getResources().getColor(R.color.azulForteSistema));
            }
        }

        if (temAtualizacaoAPP) {
            ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.vermelhoFundoCentral)));
            textoOpcoes.setTextColor(getResources().getColor(R.color.vermelhoFundoCentral));
        } else {
            ImageViewCompat.setImageTintList(imagemOpcoes, ColorStateList.valueOf(getResources().getColor(R.color.azulFundoFinal)));
            textoOpcoes.setTextColor(getResources().getColor(R.color.azulForteSistema));
        }

        pedidosRealizados.setOnClickListener(btnPedidosRealizados);
        clientes.setOnClickListener(btnCLIENTES);
        ambienteVirtual.setOnClickListener(btnAMBIENTEVIRTUAL);
        produtos.setOnClickListener(btnPRODUTOS);
        exportacao.setOnClickListener(btnEXPORTACAO);
        sincronizacao.setOnClickListener(btnSINCRONIZACAO);
        opcoes.setOnClickListener(btnOPCOES);
        visitas.setOnClickListener(btnVISITAS);
        construcao.setOnClickListener(btnCONSTRUCAO);

        // After a rotation posicaoCLicada is empty, so this only scrolls when the layout is
        // rebuilt for another reason, such as a change of seller type.
        focaPosicao();

        temExportacao();

        // Runs once per landscape layout, reset in the same places as contadorVertical.
        if (contadorHorizontal == 0) {
            montaImagemEmpresa();
            temAtualizacaoBase();
            temAtualizacaoAplicativo();
            sincronizacaoEstado();
            contadorHorizontal = 1;
        }

        if (tipoUsuario.equals("EXTERNO")) {
            construcao.setVisibility(View.GONE);
            if (dataSinc.equals("") && horaSinc.equals("")) {
                habilitaBotoes(false);
            }
        }
        if (tipoUsuario.equals("INTERNO")) {
            imagemClientes.setImageResource(R.drawable.ic_assignment);
            textoClientes.setText(getString(R.string.Pedidos));
            exportacao.setVisibility(View.GONE);
            visitas.setVisibility(View.GONE);
            sincronizacao.setVisibility(View.GONE);
            ambienteVirtual.setVisibility(View.GONE);
            habilitaBotoes(telatrancadaInterno);
        }
    }

    /*!!FOCA NA NA POSICAO CORRETA DA TELA*/
    private void focaPosicao() {
        // Looked up again each time because the scroll view belongs to the layout that is current.
        // The scroll is posted so that it runs after layout, when getLeft and getWidth hold
        // measured values.
        hsv = findViewById(R.id.scrollviewPaisagem);
        if (!posicaoCLicada.equals("")) {
            hsv.post(new Runnable() {

                @Override
                public void run() {
                    // Centers the chosen tile: for example, left 900, tile width 200 and view
                    // width 800 give 900 - 400 + 100 = 600. A key with no matching case does not
                    // scroll.
                    switch (posicaoCLicada) {
                        case "CLIENTES":
                            hsv.scrollTo(clientes.getLeft() - hsv.getWidth() / 2 + clientes.getWidth() / 2, 0);
                            break;
                        case "PEDIDOS":
                            hsv.scrollTo(pedidosRealizados.getLeft() - hsv.getWidth() / 2 + pedidosRealizados.getWidth() / 2, 0);
                            break;
                        case "PRDS":
                            hsv.scrollTo(produtos.getLeft() - hsv.getWidth() / 2 + produtos.getWidth() / 2, 0);
                            break;
                        case "AMB_VI":
                            hsv.scrollTo(ambienteVirtual.getLeft() - hsv.getWidth() / 2 + ambienteVirtual.getWidth() / 2, 0);
                            break;
                        case "EXPORTACAO":
                            hsv.scrollTo(exportacao.getLeft() - hsv.getWidth() / 2 + exportacao.getWidth() / 2, 0);
                            break;
                        case "SINCRONIZACAO":
                            hsv.scrollTo(sincronizacao.getLeft() - hsv.getWidth() / 2 + sincronizacao.getWidth() / 2, 0);
                            break;
                        case "OPCOES":
                            hsv.scrollTo(opcoes.getLeft() - hsv.getWidth() / 2 + opcoes.getWidth() / 2, 0);
                            break;
                        case "VISITAS":
                            hsv.scrollTo(visitas.getLeft() - hsv.getWidth() / 2 + visitas.getWidth() / 2, 0);
                            break;
                        case "CONSTRUCAO":
                            hsv.scrollTo(construcao.getLeft() - hsv.getWidth() / 2 + construcao.getWidth() / 2, 0);
                            break;
                    }
                }
            });
        }
    }

    private void gerenciaTiposUsuario(String tipoUsuarioAtualOriginal) {
        // Rereads the stored type. Only a change rebuilds the layout for the current rotation.
        // Switching to EXTERNO also resets both layout counters so its one-time checks run again;
        // switching to INTERNO does not.
        SharedPrefe.inicializaSharedPreferences(this);
        tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");
        if(!(tipoUsuarioAtualOriginal.equals(tipoUsuario))){
            if(tipoUsuario.equals("EXTERNO")){
                contadorVertical = 0;
                contadorHorizontal = 0;
            }
            final int rotation = getWindowManager().getDefaultDisplay().getRotation();
            switch (rotation) {
                case Surface.ROTATION_0:
                    modoRetrato();
                    break;
                case Surface.ROTATION_90:
                    modoPaisagem();
                    break;
                case Surface.ROTATION_180:
                    modoRetrato();
                    break;
                case Surface.ROTATION_270:
                    modoPaisagem();
                    break;
                default:
                    break;
            }
        }
        else{
            Log.e("Tipo","Tipos iguais",null);
        }
    }

    /**
     * Hides the soft keyboard for the activity's window. When no view has focus, a new View stands
     * in so that a window token can be asked for without dereferencing null.
     */
    public void escondeTeclado(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}

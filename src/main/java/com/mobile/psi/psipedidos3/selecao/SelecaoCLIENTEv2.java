/*
 * Client picker screen: the user types a client name, document or code, or picks a city, and the
 * screen pages through the matching client records, then stores the chosen client and closes.
 * Every step branches on tipoUsuario: EXTERNO queries run against the local DbHelper database,
 * while INTERNO builds SQL strings and sends them through DatabaseInterna.operacaoDatabaseInterna.
 * The two TextWatchers turn typing into a WHERE clause through montaPesquisaCliente or
 * montaPesquisaCidade, cancel the running load and start a new carregaClientesPSi or
 * carregaCidadesPSi. Scrolling to the last row calls maisClientes for the next page. The static
 * lists and paging strings are shared between the activity and its static nested tasks, and the
 * handlers call getStatus or cancel on asynctaskClientes and asynctaskCidades, which onCreate
 * assigns.
 */
package com.mobile.psi.psipedidos3.selecao;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloClientes.ClientesViewModel;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.lang.ref.WeakReference;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class SelecaoCLIENTEv2 extends AppCompatActivity {

    /**
     * Static so the static nested tasks can read and append to them without holding the activity.
     * onCreate replaces both with new empty lists, and the adapters are built over those same
     * instances, so after that they are only cleared and refilled, never reassigned.
     */
    private static List<CliePOJO> LISTA_CLIENTES;
    private static List<SelecaoPOJO> LISTA_CIDADES;

    private TextView pesquisaNome, pesquisaMunicipio;
    private Button removeMunicipio;

    private LinearLayout layoutNumeros, carregandoClientes;
    private TextView numeroInicialText, numeroFinalText;
    private TextView semResultados;

    private ImageView configuracao;

    private RecyclerView recyclerViewCliente, recyclerViewCidade;

    /**
     * Receives the chosen client code and its colaborador through salvaCodigo, but only on the
     * EXTERNO path; INTERNO selections go to mydb and SharedPrefe instead.
     */
    ClientesViewModel model = null;

    private DbHelper mydb;

    /**
     * Both adapters wrap the static lists directly, so any add or clear on LISTA_CLIENTES or
     * LISTA_CIDADES must be followed by a notify call on the matching adapter.
     */
    private SelecaoClieAdapter adapterCliente;
    private SelecaoCidadeAdapter adapterCidade;

    /**
     * The load currently running for each list. Every new search cancels the task held here and
     * replaces it, and the watchers and click handlers call getStatus on these fields, so they
     * must already be assigned before the user can type or tap.
     */
    private carregaClientesPSi asynctaskClientes = null;
    private carregaCidadesPSi asynctaskCidades = null;

    /**
     * listaColaboradores is appended straight after the colaborador column name in every query, so
     * it holds the tail of a predicate, such as the " IN(...) " list built for INTERNO, not a bare
     * list of codes. tipoUsuario chooses the EXTERNO or INTERNO path everywhere; with any other
     * value the search builders leave their condition empty and nothing loads.
     */
    private String listaColaboradores, tipoUsuario;

    //FUNÇAO PARA CARREGAR A NUMERO DE CLIENTES POR RESULTADO
    private static String clientesRetorno;

    /**
     * True while a page load is in flight, so the scroll listener does not start a second one. The
     * scroll listener sets it; the load callbacks and montaPesquisaCliente clear it.
     */
    boolean carregando = false;

    /**
     * numeroInicial is the OFFSET of the next page and selectAtualCount the total row count of the
     * current search, both kept as digit strings. montaPesquisaCliente resets both to "0", and a
     * count of "0" tells carregaClientesPSi to run its COUNT query before the page query.
     * selectCadastro holds the WHERE clause of the current search; empty means no search.
     */
    private static String numeroInicial, selectAtualCount;
    private String selectCadastro;


    private BancoDeFuncoes bf = new BancoDeFuncoes();


/*

    ************************ ************************ ************************
    ************************ PROCEDIMENTOS NORMAIS *********************************************
    ************************ ************************ ************************
*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selecao_clientev2);

        //DEFINE OS COMPONENTES
        model = ViewModelProviders.of(this).get(ClientesViewModel.class);

        mydb = DbHelper.getInstance(this);

        // SharedPrefe has to be initialised with this context before the leituraStringSD calls
        // below.
        SharedPrefe.inicializaSharedPreferences(this);

        // With the empty default, tipoUsuario is neither EXTERNO nor INTERNO, and neither search
        // path runs.
        tipoUsuario = SharedPrefe.leituraStringSD("TIPOVENDEDOR", "");


        // Default page size: 20 rows, or 5 for INTERNO, where each loaded row costs two further
        // server requests in carregaClientesPSi.
        String numeroCarregado = "20";
        if(tipoUsuario.equals("INTERNO")){
            numeroCarregado = "5";
        }

        // The stored value is pasted into LIMIT clauses, so anything that is not all digits after
        // trimming falls back to the default. For example " 30 " becomes "30", while "abc" becomes
        // "20" (or "5" for INTERNO).
        clientesRetorno = SharedPrefe.leituraStringSD("CLIENTESRETORNO", numeroCarregado);
        if (clientesRetorno == null || !clientesRetorno.trim().matches("[0-9]+")) {
            clientesRetorno = numeroCarregado;
        }
        clientesRetorno = clientesRetorno.trim();

        // New empty lists each time the screen is created; the adapters built below are bound to
        // these instances.
        LISTA_CLIENTES = new ArrayList<>();
        LISTA_CIDADES = new ArrayList<>();

        // No search at start: an empty selectCadastro makes the first carregaClientesPSi return
        // without querying, and the zero counters are what its callback will show.
        selectCadastro = "";
        selectAtualCount = "0";
        numeroInicial = "0";


        //DEFINE OS COMPONENTES
        pesquisaNome = findViewById(R.id.selecaoClie_pesquisa);
        pesquisaMunicipio = findViewById(R.id.selecaoClie_municipio);
        configuracao = findViewById(R.id.selecaoClie_configuracao);
        removeMunicipio = findViewById(R.id.botaoRemoveMunicipioClie);
        // Clearing the city field fires textWatcherSelecionaCidade once it is attached; that
        // watcher switches to the city list, stops the client load and empties the city list.
        // CIDADE_CONTROLE is then blanked, so later client searches drop the city filter.
        removeMunicipio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pesquisaMunicipio.setText("");
                mydb.salvaValor("CIDADE_CONTROLE", "");

            }
        });

        layoutNumeros = findViewById(R.id.selecaoClie_LayoutNumeros);
        numeroInicialText = findViewById(R.id.selecaoClie_numeroInicial);
        numeroFinalText = findViewById(R.id.selecaoClie_numeroFinal);
        semResultados = findViewById(R.id.selecaoClie_textoSemValor);
        semResultados.setVisibility(View.GONE);
        carregandoClientes = findViewById(R.id.selecaoClie_carregando);

        configuracao.setOnClickListener(btnConfiguracoes);

        // EXTERNO reads the saved city name from the local database right away. The watchers are
        // attached only at the end of onCreate, so this setText does not start a city search.
        if (tipoUsuario.equals("EXTERNO")) {
            pesquisaMunicipio.setText(mydb.nomeCidade(mydb.recebeValorSalvo("CIDADE_CONTROLE")));

            listaColaboradores = mydb.retornaIN("colaborador", "Clb_controle", "Clb_controle>0 ");
        } else {
            // INTERNO builds the colaborador filter from the stored extra colaborador codes,
            // wrapped as an IN list.
            listaColaboradores = " IN(" + SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_ADICIONAL", "") + ") ";
            // With a saved city, INTERNO first asks the server for the city's name and calls
            // chamaInternoFuncoes only from the reply. That way the field is filled before the
            // watchers exist, and the first client search sees the name. Without a saved city, the
            // watchers are attached at once.
            if(!mydb.recebeValorSalvo("CIDADE_CONTROLE").equalsIgnoreCase("")){
                ArrayList<String> valores = new ArrayList<>();
                valores.add("SELECT cid_nome " + " FROM 's_database_entidade'.cidade "+ " WHERE cid_controle = '" + mydb.recebeValorSalvo("CIDADE_CONTROLE") + "' "  + " LIMIT 1 " );
                new DatabaseInterna.operacaoDatabaseInterna(this, true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if(realizouOperacao && resultado != null){
                            try {
                                // LIMIT 1 gives at most one row. If none comes back, the field
                                // stays empty and chamaInternoFuncoes opens the keyboard instead
                                // of searching.
                                if(resultado.next()){
                                    pesquisaMunicipio.setText(resultado.getString("cid_nome").trim());
                                }
                                resultado.close();
                            }catch (SQLException e){ e.printStackTrace();   }
                        }
                        // Called whether or not the lookup succeeded, so the watchers always get
                        // attached.
                        chamaInternoFuncoes();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            }else {
                chamaInternoFuncoes();
            }

        }

        //RECYCLERVIEW DE CLIENTES
        recyclerViewCliente = findViewById(R.id.selecaoClie_recyclerviewClientes);
        recyclerViewCliente.setHasFixedSize(true);
        RecyclerView.LayoutManager lm1 = new LinearLayoutManager(this);
        recyclerViewCliente.setLayoutManager(lm1);

        //DEFINE O ADAPTER NA RECYCLERVIEW DE CLIENTES
        adapterCliente = new SelecaoClieAdapter(LISTA_CLIENTES, this,
                new SelecaoClieAdapter.MyAdapterListener() {
                    @Override
                    public void cliqueCardview(View v, final int position) {
                        // Only EXTERNO and INTERNO react to a tap. position is final so the nested
                        // dialog listeners can read the same row later.
                        if(tipoUsuario.equals("EXTERNO")){
                            // EXTERNO: a client flagged "SIM" first gets a warning dialog with the
                            // overdue amount read from the local database. Only Continuar
                            // completes the selection; Sair just closes the dialog and leaves the
                            // list as it was.
                            if(LISTA_CLIENTES.get(position).getmTemAtraso().equals("SIM")){
                                //CRIA AQUI O ALERT PARA DECISAO
                                AlertDialog.Builder builder = new AlertDialog.Builder(SelecaoCLIENTEv2.this);
                                LayoutInflater inflater = LayoutInflater.from(SelecaoCLIENTEv2.this);
                                final View customLayout = inflater.inflate(R.layout.alertbuilder_cliente_devedor, null);
                                TextView valorAtraso = customLayout.findViewById(R.id.alertDeve_Valor);
                                valorAtraso.setText(mydb.clienteValorAtraso(LISTA_CLIENTES.get(position).getmControle()));

                                TextView botaoContinuar = customLayout.findViewById(R.id.alertDeve_Continuar);
                                TextView botaoSair = customLayout.findViewById(R.id.alertDeve_Sair);
                                builder.setView(customLayout).setCancelable(true);

                                final AlertDialog alert = builder.create();
                                // The window background is made transparent so only the inflated
                                // layout is drawn. requireNonNull asserts the window that create()
                                // has just set up.
                                Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                alert.show();

                                botaoContinuar.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Selection: hide the keyboard, store the client code
                                        // under the SelecaoModuloClientes key, hand the code and
                                        // its colaborador to the view model, return result code 1
                                        // to the caller, stop any page load still running, then
                                        // close.
                                        Perdefoco();
                                        mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_CLIENTES.get(position).getmControle());
                                        model.salvaCodigo(SelecaoCLIENTEv2.this, LISTA_CLIENTES.get(position).getmControle(), mydb.colaboradorPedido(LISTA_CLIENTES.get(position).getmControle()));

                                        setResult(1, new Intent());
                                        // A cancelled AsyncTask never runs onPostExecute, so a
                                        // running page load cannot append to LISTA_CLIENTES after
                                        // the screen closes.
                                        if (asynctaskClientes.getStatus().equals(AsyncTask.Status.RUNNING)) {
                                            asynctaskClientes.cancel(true);
                                        }
                                        finish();
                                    }
                                });

                                botaoSair.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        alert.dismiss();
                                    }
                                });

                            }else {
                                // No overdue flag: the client is selected at once, with the same
                                // steps as Continuar above.
                                Perdefoco();
                                mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_CLIENTES.get(position).getmControle());
                                model.salvaCodigo(SelecaoCLIENTEv2.this, LISTA_CLIENTES.get(position).getmControle(), mydb.colaboradorPedido(LISTA_CLIENTES.get(position).getmControle()));

                                setResult(1, new Intent());
                                if (asynctaskClientes.getStatus().equals(AsyncTask.Status.RUNNING)) {
                                    asynctaskClientes.cancel(true);
                                }
                                finish();
                            }
                        }else if(tipoUsuario.equals("INTERNO")){
                            //SE FOR INTERNO ,  TESTA SE TEM ATRAASO PELO DATABASE
                            if(LISTA_CLIENTES.get(position).getmTemAtraso().equals("SIM")){
                                //CRIA AQUI O ALERT PARA DECISAO
                                new DatabaseInterna.valorAtrasoInterno(SelecaoCLIENTEv2.this, LISTA_CLIENTES.get(position).getmControle(), new DatabaseInterna.valorAtrasoInterno.AsyncRespostaAtr() {
                                    @Override
                                    public void valorRetorno(String valorEmAtraso) {
                                        AlertDialog.Builder builder = new AlertDialog.Builder(SelecaoCLIENTEv2.this);
                                        LayoutInflater inflater = LayoutInflater.from(SelecaoCLIENTEv2.this);
                                        final View customLayout = inflater.inflate(R.layout.alertbuilder_cliente_devedor, null);
                                        TextView valorAtraso = customLayout.findViewById(R.id.alertDeve_Valor);
                                        valorAtraso.setText(valorEmAtraso);

                                        TextView botaoContinuar = customLayout.findViewById(R.id.alertDeve_Continuar);
                                        TextView botaoSair = customLayout.findViewById(R.id.alertDeve_Sair);
                                        builder.setView(customLayout).setCancelable(true);

                                        final AlertDialog alert = builder.create();
                                        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                                        alert.show();

                                        botaoContinuar.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                // INTERNO selection stores the client code and its
                                                // overdue flag in mydb and sets
                                                // INTERNO_CARREGA_PEDIDOS in SharedPrefe. Unlike
                                                // EXTERNO, it sets no result code and does not use
                                                // the view model.
                                                Perdefoco();
                                                mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_CLIENTES.get(position).getmControle());
                                                mydb.salvaValor(getString(R.string.InternoTemAtraso), LISTA_CLIENTES.get(position).getmTemAtraso());
                                                // Re-initialised with this activity before writing,
                                                // the same way onCreate does before reading.
                                                SharedPrefe.inicializaSharedPreferences(SelecaoCLIENTEv2.this);
                                                SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", true);

                                                if(asynctaskClientes.getStatus().equals(AsyncTask.Status.RUNNING)){ asynctaskClientes.cancel(true); }
                                                finish();

                                                // Dismissed even though finish was already called,
                                                // so the dialog is not left showing over a closing
                                                // activity.
                                                alert.dismiss();
                                            }
                                        });

                                        botaoSair.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                alert.dismiss();
                                            }
                                        });

                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }else{
                                // No overdue flag: the same INTERNO selection without a dialog.
                                // The stored flag is then the empty string the loader puts on
                                // clients without arrears.
                                Perdefoco();
                                mydb.salvaValor(getString(R.string.SelecaoModuloClientes), LISTA_CLIENTES.get(position).getmControle());
                                mydb.salvaValor(getString(R.string.InternoTemAtraso), LISTA_CLIENTES.get(position).getmTemAtraso());
                                SharedPrefe.inicializaSharedPreferences(SelecaoCLIENTEv2.this);
                                SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS", true);
                                if(asynctaskClientes.getStatus().equals(AsyncTask.Status.RUNNING)){ asynctaskClientes.cancel(true); }
                                finish();
                            }
                        }

                    }

                });

        recyclerViewCliente.setAdapter(adapterCliente);

        // Endless scrolling: when the last loaded row is fully visible, maisClientes is asked for
        // the next page.
        recyclerViewCliente.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();

                // With an empty list, size-1 is -1, which is also the NO_POSITION value
                // LinearLayoutManager returns when no item is laid out, so this can fire with no
                // rows. maisClientes then loads nothing, and carregando stays true until a new
                // search or a finished load clears it.
                if (!carregando && lm != null && (lm.findLastCompletelyVisibleItemPosition() == LISTA_CLIENTES.size() - 1)) {
                    carregando = true;
                    maisClientes();
                }
            }
        });

        // First client task with an empty condition. It queries nothing, but its callback still
        // shows the zero counters and clears carregando, and it gives asynctaskClientes a value
        // before any handler checks its status.
        asynctaskClientes = new carregaClientesPSi(this, tipoUsuario, selectCadastro, new carregaClientesPSi.AsyncResposta() {
            @Override
            public void valorRetorno(boolean terminou) {
                adapterCliente.notifyDataSetChanged();

                numeroInicialText.setText(String.valueOf(LISTA_CLIENTES.size()));
                // selectAtualCount is the total the task counted; for example, 20 loaded out of 57
                // found shows 20 and 57.
                numeroFinalText.setText(selectAtualCount);
                carregando = false;
            }
        });
        asynctaskClientes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        //RECYCLERVIEW DE CIDADES
        recyclerViewCidade = findViewById(R.id.selecaoClie_recyclerviewCidades);
        recyclerViewCidade.setHasFixedSize(true);
        RecyclerView.LayoutManager lm2 = new LinearLayoutManager(this);
        recyclerViewCidade.setLayoutManager(lm2);

        //DEFINE O ADAPTER NA RECYCLERVIEW DE CIDADES
        adapterCidade = new SelecaoCidadeAdapter(LISTA_CIDADES, this,
                new SelecaoCidadeAdapter.MyAdapterListener() {
                    @Override
                    public void cliqueCardview(View v, final int position) {
                        Perdefoco();
                        // The client count shown in the tapped city row decides whether the city
                        // can be chosen. A row showing "0" only produces the toast and keeps the
                        // city list open.
                        TextView numeroClientes = v.findViewById(R.id.listaCidade_numeroClientes);
                        if (bf.valorMaiorPSi(numeroClientes.getText().toString(), "0")) {
                            // Save the city code (mCampo1) for all later client searches, then
                            // show its name (mCampo2). That setText runs
                            // textWatcherSelecionaCidade, which clears pesquisaNome and starts a
                            // city query for the name. The lines after it therefore switch back to
                            // the client list and empty the city list again.
                            mydb.salvaValor("CIDADE_CONTROLE", LISTA_CIDADES.get(position).getmCampo1());
                            pesquisaMunicipio.setText(LISTA_CIDADES.get(position).getmCampo2());
                            recyclerViewCidade.setVisibility(View.GONE);
                            recyclerViewCliente.setVisibility(View.VISIBLE);
                            layoutNumeros.setVisibility(View.VISIBLE);
                            if (LISTA_CIDADES != null) {
                                LISTA_CIDADES.clear();
                                adapterCidade.notifyDataSetChanged();
                            }

                            Perdefoco();
                            // City-only search: an empty name plus the code just saved.
                            montaPesquisaCliente("", mydb.recebeValorSalvo("CIDADE_CONTROLE"));
                        } else {
                            bf.mostraToast(SelecaoCLIENTEv2.this, " Cidade não possui clientes cadastrados. ", Toast.LENGTH_SHORT);
                        }

                    }

                });

        recyclerViewCidade.setAdapter(adapterCidade);

        //ASYNCTASK DE CARREGAMENTO DE CIDADES
        asynctaskCidades = new carregaCidadesPSi(this, tipoUsuario, "", listaColaboradores, adapterCidade);
        asynctaskCidades.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // EXTERNO attaches the watchers here, after the city name was set above, so that setText
        // started no search. INTERNO does the same later in chamaInternoFuncoes.
        if(tipoUsuario.equals("EXTERNO")) {
            //CARREGA OS CLIENTES E DEFINE A CHAMADA DA PESQUISA
            if(!pesquisaMunicipio.getText().toString().equals("")){
                // A saved city starts a city-only client search at once; otherwise the keyboard
                // opens on the name field.
                montaPesquisaCliente("", mydb.recebeValorSalvo("CIDADE_CONTROLE"));
            }else {
                bf.mostraTeclado(pesquisaNome, this);
            }
            pesquisaNome.addTextChangedListener(textWatcherSelecionaCliente);
            pesquisaMunicipio.addTextChangedListener(textWatcherSelecionaCidade);
        }
        //EDICAO BARRINHA DO TOPO DA TELA PARA COLOCAR O BOTAO CANCELAR A ESQUERDA
        ActionBar ab = getSupportActionBar();
        // The Up arrow shown here is handled in onOptionsItemSelected as a Back press.
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.pesquisaClientes));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the menu whose versaoAtualSistema item opens the update notes below.
        getMenuInflater().inflate(R.menu.menu_versao, menu);
        return super.onCreateOptionsMenu(menu);
    }

    //FUNÇAO DE CONTROLE DA BARRA SUPERIOR
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //logica voltar
        if (item.getItemId() == android.R.id.home) {
            onSuperBackPressed();
            return true;
        }

        // Shows the update notes, then still passes the item on to the superclass.
        if(item.getItemId() == R.id.versaoAtualSistema){
            bf.montaAlertDialogNotasDeAtualizacao(this);
        }
        return super.onOptionsItemSelected(item);

    }

    //FUNÇAO QUANDO O USUARIO APERTA NO BACK DO APARELHO
    @Override
    public void onBackPressed() {
        // Back and the Up arrow both go through onSuperBackPressed, so the keyboard is hidden and
        // focus cleared before the activity goes back.
        onSuperBackPressed();
    }

    public void onSuperBackPressed() {
        Perdefoco();
        //RETIRA O TECLADO
        super.onBackPressed();
    }

/*
    ************************ ************************ ************************
    ************************ FUNÇOES PERSONALIZADAS *********************************************
    ************************ ************************ ************************
*/

    //CARREGA OS CLIENTES DA CIDADE SALVA OU ABRE O TECLADO E DEFINE A CHAMADA DA PESQUISA
    private void chamaInternoFuncoes() {
        // Same steps as the EXTERNO tail of onCreate: with a city name shown, list that city's
        // clients; otherwise open the keyboard. The watchers are attached last, so the name set
        // earlier did not trigger them.
        if(!pesquisaMunicipio.getText().toString().equals("")){
            montaPesquisaCliente("", mydb.recebeValorSalvo("CIDADE_CONTROLE"));
        }else {
            bf.mostraTeclado(pesquisaNome, this);
        }
        pesquisaNome.addTextChangedListener(textWatcherSelecionaCliente);
        pesquisaMunicipio.addTextChangedListener(textWatcherSelecionaCidade);
    }




    //FUNÇAO QDO O CAMPO É DIGITADO
    TextWatcher textWatcherSelecionaCliente = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            //MOSTRA A LISTA DE CLIENTES E ESCONDE A DE CIDADES
            layoutNumeros.setVisibility(View.VISIBLE);
            // Any edit of the name field switches from the city list to the client list and stops
            // a running city load, before the new text is handled in afterTextChanged.
            recyclerViewCidade.setVisibility(View.GONE);
            recyclerViewCliente.setVisibility(View.VISIBLE);

            //CASO A BUSCA DE CIDADES ESTIVER RODANDO ELE CANCELA
            if (asynctaskCidades.getStatus().equals(AsyncTask.Status.RUNNING)) {
                asynctaskCidades.cancel(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-blank text starts a new search limited to the saved city. Blank text, for
            // example only spaces, zeroes the counters, stops the load and empties the client list
            // instead.
            if (editable.length() > 0 && !editable.toString().trim().equals("")) {
                // The untrimmed text is passed on; montaPesquisaCliente trims and escapes it
                // itself.
                montaPesquisaCliente(pesquisaNome.getText().toString(), mydb.recebeValorSalvo("CIDADE_CONTROLE"));
            } else {
                //ZERA TODOS OS CAMPOS DE NUMEROS
                numeroInicialText.setText("0");
                numeroFinalText.setText("0");
                if (asynctaskClientes.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    asynctaskClientes.cancel(true);
                }
                if (LISTA_CLIENTES != null) {
                    LISTA_CLIENTES.clear(); //LIMPA A LISTA
                    adapterCliente.notifyDataSetChanged();
                }
            }
        }
    };

    //FUNÇAO QDO O CAMPO É DIGITADO
    TextWatcher textWatcherSelecionaCidade = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Editing the city clears the name search first. That setText runs
            // textWatcherSelecionaCliente, whose blank branch empties the client list and whose
            // beforeTextChanged shows the client list. The visibility changes below come after it,
            // so the city list ends up visible.
            pesquisaNome.setText("");
            //ESCONDE A LISTA DE CLIENTES E MOSTRA A DE CIDADES
            layoutNumeros.setVisibility(View.GONE);
            semResultados.setVisibility(View.GONE);
            recyclerViewCliente.setVisibility(View.GONE);
            recyclerViewCidade.setVisibility(View.VISIBLE);

            //CASO A BUSCA DE CLIENTES ESTIVER RODANDO ELE CANCELA
            if (asynctaskClientes.getStatus().equals(AsyncTask.Status.RUNNING)) {
                asynctaskClientes.cancel(true);
            }
        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            // Non-blank text starts a city search. Blank text stops the city load and empties the
            // city list.
            if (editable.length() > 0 && !editable.toString().trim().equals("")) {
                montaPesquisaCidade(pesquisaMunicipio.getText().toString());
            } else {
                if (asynctaskCidades.getStatus().equals(AsyncTask.Status.RUNNING)) {
                    asynctaskCidades.cancel(true);
                }
                if (LISTA_CIDADES != null) {
                    LISTA_CIDADES.clear(); //LIMPA A LISTA
                    adapterCidade.notifyDataSetChanged();
                }
            }
        }
    };


    //FUNCAO PARA CARREGAR OS CLIENTES ATRAVES DA ASYNCTASK DE CARREGAMENTO DE CLIENTES -----------------------------------
    private void montaPesquisaCliente(String valorPesquisa, String controleMunicipio) {
        //ZERA OS VALORES PARA NAO BUGAR
        numeroInicial = "0";
        // Paging is reset before every new search: offset back to 0, count back to "0" so the task
        // recounts, loading row hidden, carregando cleared, running load cancelled and the shown
        // list emptied. Without this, rows and totals of the old search would mix with the new
        // one.
        numeroInicialText.setText("0");
        numeroFinalText.setText("0");
        carregandoClientes.setVisibility(View.GONE);
        carregando = false;
        selectCadastro = "";
        selectAtualCount = "0";
        asynctaskClientes.cancel(true);
        if (LISTA_CLIENTES != null) {
            LISTA_CLIENTES.clear(); //LIMPA A LISTA
            adapterCliente.notifyDataSetChanged();
        }
        //----------------------------------------------------------------------

        String condicao = "";
        // When both the name and the city are empty, condicao stays empty, and the task started at
        // the end loads nothing.
        if (!valorPesquisa.equals("") || !controleMunicipio.equals("")) {
            /*
             * SE O NOME FOR VAZIO, PESQUISA SO PELO MUNICIPIO
             * SE NAO FOR VAZIO:
             * 1- SE FOR SO NUMERO PROCURA PELO CODIGO DO CLIENTE
             * 2- SENAO PROCURA CADA PALAVRA NO NOME, NA FANTASIA OU NO DOCUMENTO
             * CASO A CIDADE NAO SEJA VAZIA ELE ADICIONA ISSO NA PESQUISA
             */

            //ESCAPA AS ASPAS SIMPLES PARA NAO QUEBRAR A CONSULTA
            valorPesquisa = valorPesquisa.trim().replace("'", "''");

            //EH EXTERNO
            if (tipoUsuario.equals("EXTERNO")) {
                //SE FOR VAZIO O NOME MAS TIVER O MUNICIPIO , PEGA O MUNICIPIO
                if (valorPesquisa.equals("") && !controleMunicipio.equals("")) {
                    // Name empty, city set: the condition is Cds_cd_colaborador plus
                    // listaColaboradores AND Cds_cd_cidade= '<code>', with the city code in
                    // quotes.
                    condicao = "Cds_cd_colaborador" + listaColaboradores + " AND Cds_cd_cidade= '" + controleMunicipio + "' ";
                } else {
                    //MONTA A PROCURA POR NUMERO OU POR PALAVRAS

                    String whereNomeMunicipio = "";
                    if (!controleMunicipio.equals("")) {
                        whereNomeMunicipio = " AND Cds_cd_cidade= '" + controleMunicipio + "' ";
                    }

                    String whereColaborador = " AND Cds_cd_colaborador" + listaColaboradores;

                    // Spaces are ignored for the code test: "12 34" becomes "1234", which is all
                    // digits, so the search is Cds_controle LIKE '1234%'. Any letter or symbol
                    // sends the text to the word search instead.
                    String valorPesquisaSoNumero = valorPesquisa.replace(" ", "").trim();

                    boolean temSoNumero = valorPesquisaSoNumero.matches("[0-9]+");

                    if (temSoNumero) {
                        condicao = "Cds_controle LIKE '" + valorPesquisaSoNumero + "%' " + whereColaborador + whereNomeMunicipio;
                    } else {

                        // Splits on each space. The start index moves to the space itself, and
                        // trim drops it, so "santa rosa" gives "santa" then "rosa". Two spaces in
                        // a row add an empty word, whose LIKE '%%' matches any non-null value. The
                        // two ifs below together add the last piece exactly once, whether or not a
                        // space was found. Each word passes through bf.retiraAcento.
                        ArrayList<String> palavrasPesquisa = new ArrayList<>();
                        int copyPosicaoInicial = 0;
                        for (int i = 0; i < valorPesquisa.length(); i++) {
                            if (valorPesquisa.charAt(i) == ' ') {
                                palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial, i).trim()));
                                copyPosicaoInicial = i;
                            }
                        }
                        if (copyPosicaoInicial > 0) {
                            palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial).trim()));
                        }
                        if (copyPosicaoInicial == 0) {
                            palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial).trim()));
                        }

                        String condicaoNome = "", condicaoFantasia = "", condicaoCNPJ = "";

                        // Every word must appear somewhere in Cds_nome_sem_acento (or in
                        // Cds_fantasia_sem_acento), joined by AND. For the document, each word is
                        // matched only as a prefix. For example, "santa rosa" gives
                        // Cds_nome_sem_acento LIKE '%santa%' AND Cds_nome_sem_acento LIKE
                        // '%rosa%'.
                        for (int i = 0; i < palavrasPesquisa.size(); i++) {
                            if (i == 0) {
                                condicaoNome = "Cds_nome_sem_acento LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoFantasia = "Cds_fantasia_sem_acento LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoCNPJ = "Cds_documento1 LIKE '" + palavrasPesquisa.get(i) + "%' ";
                            } else {
                                condicaoNome += " AND Cds_nome_sem_acento LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoFantasia += " AND Cds_fantasia_sem_acento LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoCNPJ += " AND Cds_documento1 LIKE '" + palavrasPesquisa.get(i) + "%' ";
                            }

                        }
                        // AND binds tighter than OR in SQL, so the colaborador and city filters
                        // are repeated after each of the three alternatives. The result reads
                        // (name words AND colaborador AND city) OR (fantasia words AND ...) OR
                        // (document words AND ...).
                        condicao = condicaoNome + whereColaborador + whereNomeMunicipio
                                + " OR " + condicaoFantasia + whereColaborador + whereNomeMunicipio
                                + " OR " + condicaoCNPJ + whereColaborador + whereNomeMunicipio;
                    }

                }
            } else if (tipoUsuario.equals("INTERNO")) {

                //ESCAPA AS BARRAS INVERTIDAS PARA A CONSULTA NO SERVIDOR
                valorPesquisa = valorPesquisa.replace("\\", "\\\\");

                // INTERNO queries also require cds_inativo <> 'S', appended to every branch like
                // the other filters. Backslashes were doubled just above, after the quotes, so a\b
                // reaches the server as a\\b, and O'Neil as O''Neil.
                String addInativo = " AND cds_inativo <> 'S' ";

                //SE FOR VAZIO O NOME MAS TIVER O MUNICIPIO , PEGA O MUNICIPIO
                if (valorPesquisa.equals("") && !controleMunicipio.equals("")) {
                    // Name empty, city set: colaborador and city filters plus the inactive filter,
                    // with no name terms.
                    condicao = " cds_cd_colaborador " + listaColaboradores + " AND cds_cd_cidade = '" + controleMunicipio + "' " + addInativo;
                } else {
                    //MONTA A PROCURA POR NUMERO OU POR PALAVRAS

                    String whereNomeMunicipio = "";
                    if (!controleMunicipio.equals("")) {
                        whereNomeMunicipio = " AND cds_cd_cidade = '" + controleMunicipio + "' ";
                    }

                    String whereColaborador = " AND cds_cd_colaborador " + listaColaboradores;

                    String valorPesquisaSoNumero = valorPesquisa.replace(" ", "").trim();

                    boolean temSoNumero = valorPesquisaSoNumero.matches("[0-9]+");

                    if (temSoNumero) {
                        // The same code-prefix search as EXTERNO, using the server's column names.
                        condicao = " cds_controle LIKE '" + valorPesquisaSoNumero + "%' " + whereColaborador + whereNomeMunicipio + addInativo;
                    } else {

                        ArrayList<String> palavrasPesquisa = new ArrayList<>();
                        int copyPosicaoInicial = 0;
                        for (int i = 0; i < valorPesquisa.length(); i++) {
                            if (valorPesquisa.charAt(i) == ' ') {
                                palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial, i).trim()));
                                copyPosicaoInicial = i;
                            }
                        }
                        if (copyPosicaoInicial > 0) {
                            palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial).trim()));
                        }
                        if (copyPosicaoInicial == 0) {
                            palavrasPesquisa.add(bf.retiraAcento(valorPesquisa.substring(copyPosicaoInicial).trim()));
                        }

                        String condicaoNome = "", condicaoFantasia = "", condicaoCNPJ = "";

                        for (int i = 0; i < palavrasPesquisa.size(); i++) {
                            if (i == 0) {
                                // On the server the words match cds_nome and cds_fantasia
                                // directly; the words themselves have still passed through
                                // bf.retiraAcento.
                                condicaoNome = " cds_nome LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoFantasia = " cds_fantasia LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoCNPJ = " cds_documento1 LIKE '" + palavrasPesquisa.get(i) + "%' ";
                            } else {
                                condicaoNome += " AND cds_nome LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoFantasia += " AND cds_fantasia LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                                condicaoCNPJ += " AND cds_documento1 LIKE '" + palavrasPesquisa.get(i) + "%' ";
                            }

                        }
                        // The same OR layout as EXTERNO, with the inactive filter inside each
                        // branch.
                        condicao = condicaoNome + whereColaborador + whereNomeMunicipio + addInativo
                                + " OR " + condicaoFantasia + whereColaborador + whereNomeMunicipio + addInativo
                                + " OR " + condicaoCNPJ + whereColaborador + whereNomeMunicipio + addInativo;
                    }

                }
            }

        }
        //DEFINE A STRING PARA A BUSCA DA ASYNCTASK E CARREGA
        selectCadastro = condicao;
        // Cancel again just before replacing the task. A cancelled task skips onPostExecute, so
        // only the newest search reaches LISTA_CLIENTES.
        asynctaskClientes.cancel(true);
        // This callback also shows the total the task counted. The page callback in maisClientes
        // updates only the loaded count.
        asynctaskClientes = new carregaClientesPSi(this, tipoUsuario, selectCadastro, new carregaClientesPSi.AsyncResposta() {
            @Override
            public void valorRetorno(boolean terminou) {
                adapterCliente.notifyDataSetChanged();

                numeroInicialText.setText(String.valueOf(LISTA_CLIENTES.size()));
                numeroFinalText.setText(selectAtualCount);
                carregando = false;
            }
        });
        asynctaskClientes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    //FUNCAO PARA CARREGAR AS CIDADES ATRAVES DA ASYNCTASK DE CARREGAMENTO DE CIDADES -----------------------------------
    private void montaPesquisaCidade(String nomeCidade) {
        // If the name is empty or tipoUsuario is neither EXTERNO nor INTERNO, selectCidade stays
        // empty and the new task loads nothing. Single quotes are doubled first so a name like
        // O'Neil does not end the SQL string early.
        String selectCidade = "";
        //ESCAPA AS ASPAS SIMPLES PARA NAO QUEBRAR A CONSULTA
        nomeCidade = nomeCidade.replace("'", "''");
        //LIMPA A LISTA
        if (LISTA_CIDADES != null) {
            // The list is cleared before the new task starts. The cancelled task's later rows are
            // dropped in its onProgressUpdate, so only the new search fills the list.
            LISTA_CIDADES.clear(); //LIMPA A LISTA
            adapterCidade.notifyDataSetChanged();
        }

        ArrayList<String> palavrasPesquisa;

        if (tipoUsuario.equals("EXTERNO")) {
            if (!nomeCidade.equals("")) {

                palavrasPesquisa = new ArrayList<>();
                int copyPosicaoInicial = 0;
                // Same space splitting as in montaPesquisaCliente. Each word must appear in
                // Cid_nome_sem_acento, so "sao jose" gives two LIKE '%...%' terms joined by AND.
                for (int i = 0; i < nomeCidade.length(); i++) {
                    if (nomeCidade.charAt(i) == ' ') {
                        palavrasPesquisa.add(bf.retiraAcento(nomeCidade.substring(copyPosicaoInicial, i).trim()));
                        copyPosicaoInicial = i;
                    }
                }
                if (copyPosicaoInicial > 0) {
                    palavrasPesquisa.add(bf.retiraAcento(nomeCidade.substring(copyPosicaoInicial).trim()));
                }
                if (copyPosicaoInicial == 0) {
                    palavrasPesquisa.add(bf.retiraAcento(nomeCidade.substring(copyPosicaoInicial).trim()));
                }

                for (int i = 0; i < palavrasPesquisa.size(); i++) {
                    if (i == 0) {
                        selectCidade = "Cid_nome_sem_acento LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                    } else {
                        selectCidade += " AND Cid_nome_sem_acento LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                    }
                }
            }
        } else if (tipoUsuario.equals("INTERNO")) {
            //ESCAPA AS BARRAS INVERTIDAS PARA A CONSULTA NO SERVIDOR
            nomeCidade = nomeCidade.replace("\\", "\\\\");
            if (!nomeCidade.equals("")) {

                palavrasPesquisa = new ArrayList<>();
                int copyPosicaoInicial = 0;
                for (int i = 0; i < nomeCidade.length(); i++) {
                    if (nomeCidade.charAt(i) == ' ') {
                        palavrasPesquisa.add(bf.retiraAcento(nomeCidade.substring(copyPosicaoInicial, i).trim()));
                        copyPosicaoInicial = i;
                    }
                }
                if (copyPosicaoInicial > 0) {
                    palavrasPesquisa.add(bf.retiraAcento(nomeCidade.substring(copyPosicaoInicial).trim()));
                }
                if (copyPosicaoInicial == 0) {
                    palavrasPesquisa.add(bf.retiraAcento(nomeCidade.substring(copyPosicaoInicial).trim()));
                }

                for (int i = 0; i < palavrasPesquisa.size(); i++) {
                    if (i == 0) {
                        // The server side matches cid_nome, with the words already passed through
                        // bf.retiraAcento and backslashes doubled.
                        selectCidade = " cid_nome LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                    } else {
                        selectCidade += " AND cid_nome LIKE '%" + palavrasPesquisa.get(i) + "%' ";
                    }
                }
            }
        }

        // Cancel the running city load before replacing it; rows it still publishes are ignored in
        // onProgressUpdate.
        asynctaskCidades.cancel(true);
        asynctaskCidades = new carregaCidadesPSi(this, tipoUsuario, selectCidade, listaColaboradores, adapterCidade);
        asynctaskCidades.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Loads the cities matching selectCidade together with their client counts, and publishes one
     * SelecaoPOJO per city into LISTA_CIDADES: mCampo1 is the city code, mCampo2 the name, mCampo3
     * the Cid_cd_estado value, and the fourth value the client count shown in the row. The task is
     * static and reaches the activity only through activityReference and the shared static list.
     */
    private static class carregaCidadesPSi extends AsyncTask<Void, SelecaoPOJO, Void> {

        private final WeakReference<SelecaoCLIENTEv2> activityReference;
        private final String tipoUsuario;
        private final String selectCidade;
        private final String listaColaboradores;
        private final SelecaoCidadeAdapter adapter;

        /**
         * Set by the DatabaseInterna callbacks and polled by doInBackground. volatile makes the
         * write from the callback's thread visible to the polling background thread.
         */
        private volatile boolean foiGravado;

        /**
         * A field rather than a local because the anonymous callback assigns it, and Java inner
         * classes can only capture effectively final locals.
         */
        private String numeroClientes;

        private DbHelper mydb;

        private BancoDeFuncoes bf = new BancoDeFuncoes();

        carregaCidadesPSi(SelecaoCLIENTEv2 context, String tipoUsuario, String selectCidade, String listaColaboradores,
                          SelecaoCidadeAdapter adapter) {
            activityReference = new WeakReference<>(context);

            this.tipoUsuario = tipoUsuario;
            this.selectCidade = selectCidade;
            this.listaColaboradores = listaColaboradores;
            this.adapter = adapter;
        }


        @Override
        protected Void doInBackground(Void... voids) {
            //SO FAZ ALGO SE NAO FOR VAZIA A CONSULTA
            if(!selectCidade.equals("")) {
                mydb = DbHelper.getInstance(activityReference.get());

                if (tipoUsuario.equals("EXTERNO")) {
                    Cursor resultado;

                    // EXTERNO: local query. Each city's client count is another local call, made
                    // before the cancel check, so a cancelled task stops before publishing that
                    // row.
                    resultado = mydb.selectCMPPSi(new String[]{"cidade"},//tabela
                            new String[]{"Cid_controle", "Cid_nome", "Cid_cd_estado"},//campos
                            selectCidade, //condicao
                            null, //argumentos
                            null);//limite

                    try {
                        while (resultado.moveToNext()) {
                            SelecaoPOJO SELECAO = new SelecaoPOJO(resultado.getString(resultado.getColumnIndex("Cid_controle")),
                                    resultado.getString(resultado.getColumnIndex("Cid_nome")),
                                    resultado.getString(resultado.getColumnIndex("Cid_cd_estado")),
                                    mydb.numeroClientesCidade(resultado.getString(resultado.getColumnIndex("Cid_controle")), listaColaboradores));  //DEFINE DA CONTAGEM DE CLIENTES

                            if (isCancelled()) {
                                break;
                            }

                            publishProgress(SELECAO);
                        }
                    } finally {
                        resultado.close();   //FINALIZA  A CONSULTA
                    }

                } else if (tipoUsuario.equals("INTERNO")) {
                    //ACESSO SQL NO SERVIDOR
                    List<SelecaoPOJO> LISTA_RESULTADOS_PREVIA = new ArrayList<>();

                    ArrayList<String> valores = new ArrayList<>();
                    // INTERNO works in two phases: first it collects all matching cities from the
                    // server into a local list, then it counts the clients of each city one at a
                    // time.
                    valores.add(" SELECT cid_controle, cid_nome, cid_cd_estado " + " FROM 's_database_entidade'.cidade " + " WHERE " + selectCidade);

                    // Reset before each request. The loop below waits until the callback flips it,
                    // which turns each asynchronous request into a blocking step of this
                    // background task.
                    foiGravado = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao && resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        do {
                                            SelecaoPOJO SELECAO = new SelecaoPOJO(resultado.getString("cid_controle").trim(), resultado.getString("cid_nome").trim(),
                                                    resultado.getString("cid_cd_estado").trim(), "");
                                            //MONTA A LISTA
                                            LISTA_RESULTADOS_PREVIA.add(SELECAO);
                                        } while ((!isCancelled()) && resultado.next());
                                    }
                                    resultado.close();
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                            foiGravado = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                    // Polls every 10 ms. It does not check isCancelled, so a cancelled task still
                    // waits for the pending reply.
                    while (!foiGravado) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    if(LISTA_RESULTADOS_PREVIA.size()>0){
                        for(int posicao = 0; posicao < LISTA_RESULTADOS_PREVIA.size(); posicao++){
                            //RODA PELOS ITENS E PUXA A ATUALIZACAO
                            numeroClientes = "0";

                            valores.clear();
                            // Counts the cadastro rows of this city that belong to the listed
                            // colaboradores. The alias reuses the name cds_cd_cidade, which is the
                            // column the callback reads.
                            valores.add("SELECT count(cds_cd_cidade) as cds_cd_cidade " + " FROM 's_database_entidade'.cadastro " + " WHERE cds_cd_cidade = '"+LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo1()+"' "
                                    + " AND cds_cd_colaborador "+listaColaboradores  + " LIMIT 1 " );

                            foiGravado = false;

                            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                    if(realizouOperacao && resultado != null){
                                        try {
                                            if(resultado.next()){
                                                numeroClientes = resultado.getString("cds_cd_cidade").trim();
                                            }
                                            resultado.close();
                                        }catch (SQLException e){ e.printStackTrace();   }
                                    }
                                    foiGravado = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                            while (!foiGravado){
                                try {Thread.sleep(10);} catch (InterruptedException e) {  e.printStackTrace(); }
                            }

                            // Rebuilds the city with its count and publishes it at once, so rows
                            // appear one by one while later counts are still pending.
                            SelecaoPOJO SELECAO = new SelecaoPOJO(LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo1(), LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo2(),
                                    LISTA_RESULTADOS_PREVIA.get(posicao).getmCampo3(), numeroClientes);  //DEFINE DA CONTAGEM DE CLIENTES
                            publishProgress(SELECAO);

                        }
                    }
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(SelecaoPOJO... values) {
            // Rows from a cancelled task are dropped, so a superseded search cannot add to the
            // list of the new one.
            if (!isCancelled()) {
                LISTA_CIDADES.add(values[0]);
                adapter.notifyItemInserted(LISTA_CIDADES.size() - 1);
            }
        }

        @Override
        protected void onPostExecute(Void aVoid) {

            // A toast only for a real search that found nothing; an empty condition ends silently.
            if (!selectCidade.equals("") && LISTA_CIDADES.isEmpty()) {
                bf.mostraToast(activityReference.get(), "Sem cidades com esse nome !", Toast.LENGTH_SHORT);
            }

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

    }

    private void maisClientes() {

        // Updates the loaded count. A next page is loaded only when something is already shown and
        // the counted total is larger than the number shown: 20 of 57 loads more, 57 of 57 does
        // not.
        numeroInicialText.setText(String.valueOf(LISTA_CLIENTES.size()));
        //SE A LISTA É MAIOR QUE 0 E "A QUANTIDADE DE ITENS CARREGADOS É MAIOR QUE A QUANTIDADE QUE O APARELHO JA TEM NA LISTA"
        if (bf.valorMaiorPSi("" + LISTA_CLIENTES.size(), "0") && bf.valorMaiorPSi(selectAtualCount, "" + LISTA_CLIENTES.size())) {
            Perdefoco();
            //MOSTRA VISIVEL Carregando na tela
            carregandoClientes.setVisibility(View.VISIBLE);

            // A no-argument Handler uses the current thread's Looper, the main thread here, so the
            // delayed block runs on the UI thread about 100 ms later, while the loading row is
            // visible.
            Handler handler = new Handler();
            // numeroInicial, the OFFSET read by the task's page query, is recomputed from itself
            // and clientesRetorno by bf.somaPSi before the task is created.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    //AVANCA O INICIO DA PROXIMA PAGINA
                    numeroInicial = bf.somaPSi(numeroInicial, clientesRetorno);
                    //INICIA A ASYNCTASK
                    asynctaskClientes = new carregaClientesPSi(SelecaoCLIENTEv2.this, tipoUsuario, selectCadastro, new carregaClientesPSi.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean terminou) {
                            // The total does not change between pages, so this callback leaves
                            // numeroFinalText alone; it hides the loading row and clears
                            // carregando.
                            adapterCliente.notifyDataSetChanged();

                            numeroInicialText.setText(String.valueOf(LISTA_CLIENTES.size()));
                            carregandoClientes.setVisibility(View.GONE);
                            carregando = false;
                        }
                    });
                    asynctaskClientes.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }, 100);//Delay in milliseconds
        }
    }

    //ASYNCTASK PARA CARREGAMENTO DE CLIENTES  -------------------------------------------------------------------------------------------------
    private static class carregaClientesPSi extends AsyncTask<Void, CliePOJO, Boolean> {

        /**
         * Loads one page of clients for selectCadastro into clientesCarregados on the background
         * thread; onPostExecute then appends them to LISTA_CLIENTES and calls retorno. Paging
         * comes from the static clientesRetorno (LIMIT) and numeroInicial (OFFSET), and the task
         * fills the static selectAtualCount when it is "0".
         */
        private final WeakReference<SelecaoCLIENTEv2> activityReference;
        private final String tipoUsuario;
        private final String selectCadastro;
        private final AsyncResposta retorno;

        /**
         * foiGravado marks that the current DatabaseInterna request has answered. volatile because
         * the callback's thread writes it and doInBackground polls it.
         */
        private volatile boolean foiGravado, foiGravadoTudo;

        /**
         * Per-row values that callbacks fill in. They are fields rather than locals because
         * anonymous classes can only read effectively final locals.
         */
        private String temAtraso, cidadeDescricao, estado;

        /**
         * Rows of this page only. They reach the shared list in onPostExecute on the UI thread,
         * and a cancelled task never gets there.
         */
        private final List<CliePOJO> clientesCarregados = new ArrayList<>();

        private DbHelper mydb;

        private BancoDeFuncoes bf = new BancoDeFuncoes();

        carregaClientesPSi(SelecaoCLIENTEv2 context, String tipoUsuario, String selectCadastro, AsyncResposta asyncResposta) {
            activityReference = new WeakReference<>(context);

            this.tipoUsuario = tipoUsuario;
            this.selectCadastro = selectCadastro;
            retorno = asyncResposta;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            // An empty condition loads nothing but still returns normally, so onPostExecute runs
            // the callback that shows the zero counters.
            if (selectCadastro.equals("")) {
                //ACABA POR AQUI NO CASO DE VAZIO
                foiGravadoTudo = true;

            }else{

                foiGravadoTudo = false;

                mydb = DbHelper.getInstance(activityReference.get());

                if (tipoUsuario.equals("EXTERNO")) {
                    Cursor resultado;

                    //CONTA O TOTAL DE CLIENTES DA PESQUISA
                    if (bf.valorIgualPSi(selectAtualCount, "0")) {
                        selectAtualCount = String.valueOf(mydb.countWhereTabela("cadastro", " WHERE " + selectCadastro));
                    }

                    if (isCancelled()) {

                    } else {
                        // Page query. The last slot passes "Cds_controle LIMIT <clientesRetorno>
                        // OFFSET <numeroInicial>"; with pages of 20 and an offset of 40 that is
                        // "Cds_controle LIMIT 20 OFFSET 40", the third page.
                        foiGravadoTudo = false;
                        //BUSCA OS Clientes
                        resultado = mydb.selectCMPPSi(new String[]{"cadastro"},//tabela
                                new String[]{"Cds_controle", "Cds_nome", "Cds_fantasia",
                                        "Cds_documento1", "Cds_fone1", "Cds_endereco", "Cds_bairro", "Cds_cd_cidade"},//campos
                                selectCadastro, //condicao
                                null, //argumentos
                                new String[]{"Cds_controle LIMIT " + clientesRetorno + " OFFSET " + numeroInicial});//limite

                        try {
                            while (resultado.moveToNext()) {
                                // Reset per row, so values of the previous client never carry over
                                // to this one.
                                temAtraso = "";
                                cidadeDescricao = "";
                                estado = "";

                                if (isCancelled()) {
                                    break;
                                }

                                // The flag "SIM" is what makes the click handler show the arrears
                                // dialog; any other result leaves "".
                                if (mydb.clienteComValorEmAtraso(resultado.getString(resultado.getColumnIndex("Cds_controle")))) {
                                    temAtraso = "SIM";
                                } else {
                                    temAtraso = "";
                                }
                                // City name and Cid_cd_estado come from a second, parameterised
                                // lookup for each client. A client whose city code is not found
                                // keeps "" for both.
                                Cursor cidadeDet = mydb.selectCMPPSi(new String[]{"cidade"},//tabela
                                        new String[]{"Cid_nome", "Cid_cd_estado"},//campos
                                        "Cid_controle=?",       //condicao
                                        new String[]{resultado.getString(resultado.getColumnIndex("Cds_cd_cidade"))},         //CAmpo
                                        null);               //limite

                                try {
                                    if (cidadeDet.getCount() > 0) {
                                        cidadeDet.moveToFirst();
                                        cidadeDescricao = cidadeDet.getString(cidadeDet.getColumnIndex("Cid_nome"));
                                        estado = cidadeDet.getString(cidadeDet.getColumnIndex("Cid_cd_estado"));
                                    }
                                }finally {
                                    cidadeDet.close();   //FINALIZA  A CONSULTA
                                }

                                //MONTA A LISTA COM O STRING E O NUMERO DE CADA CLIENTES
                                CliePOJO cliente = new CliePOJO(resultado.getString(resultado.getColumnIndex("Cds_controle")),
                                        resultado.getString(resultado.getColumnIndex("Cds_nome")),
                                        resultado.getString(resultado.getColumnIndex("Cds_fantasia")),
                                        resultado.getString(resultado.getColumnIndex("Cds_documento1")),
                                        resultado.getString(resultado.getColumnIndex("Cds_fone1")),
                                        resultado.getString(resultado.getColumnIndex("Cds_endereco")),
                                        resultado.getString(resultado.getColumnIndex("Cds_bairro")),
                                        resultado.getString(resultado.getColumnIndex("Cds_cd_cidade")),
                                        cidadeDescricao,
                                        estado,
                                        temAtraso
                                );
                                clientesCarregados.add(cliente);
                            }
                        }finally {
                            foiGravadoTudo = true;
                            resultado.close();   //FINALIZA  A CONSULTA
                        }

                        while (!foiGravadoTudo) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                } else if (tipoUsuario.equals("INTERNO")) {
                    //ACESSO SQL NO SERVIDOR
                    List<CliePOJO> LISTA_CLIENTES_PREVIA = new ArrayList<>();

                    ArrayList<String> valores = new ArrayList<>();
                    //CONTA O TOTAL DE CLIENTES DA PESQUISA
                    if (bf.valorIgualPSi(selectAtualCount, "0")) {
                        // INTERNO count query on the server, with the same WHERE as the page
                        // query.
                        valores.add("SELECT COUNT(*) as total " + " FROM 's_database_entidade'.cadastro " + " WHERE " + selectCadastro + " LIMIT 1 ");
                        foiGravado = false;
                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                if (realizouOperacao && resultado != null) {
                                    try {
                                        if (resultado.next()) {
                                            // Written from the callback; the activity's load
                                            // callback reads it after this task finishes.
                                            selectAtualCount = resultado.getString("total").trim();
                                        }
                                        resultado.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        // Unlike the other waits, this one also stops when the task is cancelled.
                        while (!foiGravado && !isCancelled()) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    foiGravadoTudo = false;

                    if (isCancelled()) {

                    } else {

                        valores.clear();
                        // Server page query. ORDER BY cds_controle gives LIMIT and OFFSET a fixed
                        // row order, so with pages of 5 an offset of 10 is the third page.
                        valores.add(" SELECT cds_controle, cds_nome, cds_fantasia, cds_documento1, cds_fone1, cds_endereco, cds_bairro, cds_cd_cidade " + " FROM 's_database_entidade'.cadastro " + " WHERE " + selectCadastro + " ORDER BY cds_controle " + " LIMIT " + clientesRetorno + " OFFSET " + numeroInicial);

                        foiGravado = false;
                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                if (realizouOperacao && resultado != null) {
                                    try {
                                        if (resultado.next()) {
                                            do {
                                                // Checks for cancellation before each row; rows read
                                                // so far stay in the local list.
                                                if (isCancelled()) {
                                                    break;
                                                }
                                                //MONTA A LISTA COM O STRING E O NUMERO DE CADA CLIENTES
                                                CliePOJO Cliente = new CliePOJO(resultado.getString("cds_controle").trim(),
                                                        resultado.getString("cds_nome").trim(),
                                                        resultado.getString("cds_fantasia").trim(),
                                                        resultado.getString("cds_documento1").trim(),
                                                        resultado.getString("cds_fone1").trim(),
                                                        resultado.getString("cds_endereco").trim(),
                                                        resultado.getString("cds_bairro").trim(),
                                                        resultado.getString("cds_cd_cidade").trim(),
                                                        "",
                                                        "",
                                                        "");

                                                //MONTA A LISTA
                                                LISTA_CLIENTES_PREVIA.add(Cliente);
                                            } while (resultado.next());
                                        }
                                        resultado.close();
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                                foiGravado = true;
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        while (!foiGravado) {
                            try {
                                Thread.sleep(10);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        // Second phase, one client at a time: ask valorAtrasoInterno for the
                        // overdue amount, then fetch the city name. Each request is awaited before
                        // the next, so a page of n clients costs 2n further server requests.
                        if(LISTA_CLIENTES_PREVIA.size()>0){
                            for(int posicao = 0; posicao < LISTA_CLIENTES_PREVIA.size(); posicao++){
                                //RODA PELOS ITENS E PUXA A ATUALIZACAO
                                temAtraso = "";
                                cidadeDescricao = "";
                                estado = "";
                                foiGravado = false;
                                new DatabaseInterna.valorAtrasoInterno(activityReference.get(), LISTA_CLIENTES_PREVIA.get(posicao).getmControle(), new DatabaseInterna.valorAtrasoInterno.AsyncRespostaAtr() {
                                    @Override
                                    public void valorRetorno(String valorEmAtraso) {
                                        // Any amount greater than "0" marks the client "SIM";
                                        // otherwise temAtraso stays "".
                                        if(bf.valorMaiorPSi(valorEmAtraso,"0")){
                                            temAtraso = "SIM";
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                //IRA ESPERAR O COMANDO ATUAL FINALIZAR PARA PODER PROSSEGUIR
                                while (!foiGravado){
                                    try {Thread.sleep(10);} catch (InterruptedException e) {  e.printStackTrace(); }
                                }

                                // Stops between lookups once cancelled. onPostExecute is then
                                // skipped, so the partial page is discarded.
                                if (isCancelled()) { return true; }

                                valores.clear();
                                // City name and Cid_cd_estado for this client's city code; if
                                // nothing comes back, both stay "".
                                valores.add("SELECT cid_nome, cid_cd_estado " + " FROM 's_database_entidade'.cidade " + " WHERE cid_controle = '" + LISTA_CLIENTES_PREVIA.get(posicao) .getmCidadeCtr() + "' "+ " LIMIT 1 " );
                                foiGravado = false;
                                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                    @Override
                                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                        if(realizouOperacao && resultado != null){
                                            try {
                                                if(resultado.next()){
                                                    cidadeDescricao = resultado.getString("cid_nome").trim();
                                                    estado =  resultado.getString("cid_cd_estado").trim();
                                                }
                                                resultado.close();
                                            }catch (SQLException e){ e.printStackTrace();   }
                                        }
                                        foiGravado = true;
                                    }
                                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                while (!foiGravado){
                                    try {Thread.sleep(10);} catch (InterruptedException e) {  e.printStackTrace(); }
                                }
                                CliePOJO ClienteCompleto = new CliePOJO(LISTA_CLIENTES_PREVIA.get(posicao).getmControle(), LISTA_CLIENTES_PREVIA.get(posicao).getmNome(), LISTA_CLIENTES_PREVIA.get(posicao).getmFantasia(),
                                        LISTA_CLIENTES_PREVIA.get(posicao).getmDocumento1(), LISTA_CLIENTES_PREVIA.get(posicao).getmFone1(), LISTA_CLIENTES_PREVIA.get(posicao).getmEndereco(), LISTA_CLIENTES_PREVIA.get(posicao).getmBairro(),
                                        LISTA_CLIENTES_PREVIA.get(posicao).getmCidadeCtr(), cidadeDescricao, estado, temAtraso );

                                clientesCarregados.add(ClienteCompleto);
                            }

                            foiGravadoTudo = true;
                        }
                    }
                }
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            // Runs on the UI thread. The page is appended to the shared list, then the "no
            // results" text is shown for a real search that left the list empty and hidden
            // otherwise.
            LISTA_CLIENTES.addAll(clientesCarregados);

            if(!selectCadastro.equals("")){
                TextView semResultado = activityReference.get().findViewById(R.id.selecaoClie_textoSemValor);

                if (LISTA_CLIENTES.isEmpty()) {
                    semResultado.setVisibility(View.VISIBLE);
                } else {
                    semResultado.setVisibility(View.GONE);
                }
            }
            // The caller's callback refreshes the adapter and the counters and clears carregando.
            retorno.valorRetorno(aBoolean);
        }


        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Callback for whoever started the task, called from onPostExecute with the doInBackground
         * result.
         */
        public interface AsyncResposta {
            void valorRetorno(boolean terminou);

        }
    }

    //RETIRA O TECLADO E O FOCO DOS CAMPOS DE PESQUISA -----------------------------------------------------------------------------
    private void Perdefoco() {
        // Hides the keyboard and clears focus from both search fields, so neither keeps focus when
        // a row is chosen or the screen goes back.
        BancoDeFuncoes bf = new BancoDeFuncoes();
        bf.retiraTeclado(this);
        TextView s01 = findViewById(R.id.selecaoClie_pesquisa);
        TextView s02 = findViewById(R.id.selecaoClie_municipio);
        s01.clearFocus();
        s02.clearFocus();
    }

    /*
      *****************************************************************************************************************
      *****************************************CONFIGURACOES***********************************************************
      *****************************************************************************************************************
    */
    //BUTTON DE CONFIGURACOES -----------------------------------------------------------------------------
    private final View.OnClickListener btnConfiguracoes = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Dialog for the number of clients loaded per page, prefilled with the current
            // clientesRetorno.
            AlertDialog.Builder builder = new AlertDialog.Builder(SelecaoCLIENTEv2.this);
            LayoutInflater inflater = LayoutInflater.from(SelecaoCLIENTEv2.this);
            final View customLayout = inflater.inflate(R.layout.alertbuilder_configuracao_clientes, null);

            final EditText carrega = customLayout.findViewById(R.id.alertDialogClie_ClientesCarregadosConf);
            final TextView botaoAplicarNumeroRetorno = customLayout.findViewById(R.id.alertDialogClie_BotaoAplicarCarregaClientes);
            carrega.setText(clientesRetorno);

            builder.setView(customLayout).setCancelable(true);

            final AlertDialog alert = builder.create();
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();
            //QUANDO APERTAR O APLICAR
            botaoAplicarNumeroRetorno.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String valorDigitado = carrega.getText().toString().trim();
                    // Accepts only digit strings that bf.valorMenorPSi does not find below 5: "3"
                    // or "1a" show the toast, while "30" is saved.
                    if (!valorDigitado.matches("[0-9]+") || bf.valorMenorPSi(valorDigitado, "5")) {
                        bf.mostraToast(SelecaoCLIENTEv2.this, " Mínimo 5 ", Toast.LENGTH_SHORT);

                    } else {

                        // Stored for later sessions and applied at once. aplicaConfiguracao then
                        // clears the searches, so the next search starts with the new page size.
                        SharedPrefe.atualizaStringSD("CLIENTESRETORNO", valorDigitado);
                        clientesRetorno = valorDigitado;
                        //ZERA AS PESQUISAS E A LISTA
                        aplicaConfiguracao();
                        alert.dismiss();
                    }
                }
            });
        }
    };

    //FUNÇAO QUE EXECUTA QUANDO CARREGA AS CONFIGURAÇOES -----------------------------------------------------------------------------
    private void aplicaConfiguracao() {
        //ZERA AS PESQUISAS
        pesquisaNome.setText("");
        // Clearing both fields runs their watchers, which cancel the loads and empty the lists.
        // The counters, CIDADE_CONTROLE and the client list are then reset explicitly as well.
        pesquisaMunicipio.setText("");
        //ZERA AS VARIAVEIS
        numeroInicialText.setText("0");
        numeroFinalText.setText("0");

        //ZERA A CIDADE CONTROLE PARA TODOS
        mydb.salvaValor("CIDADE_CONTROLE", "");
        if (LISTA_CLIENTES != null) {
            LISTA_CLIENTES.clear(); //LIMPA A LISTA
            adapterCliente.notifyDataSetChanged();
        }
    }

}

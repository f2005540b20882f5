/*
 * Collects and saves the header data of an internal sales requisition: order type, payment
 * condition, control method, expected date, purchase order, freight and notes. onCreateView reads
 * the current requisition, client and settings into static fields, which the nested static tasks
 * read later, so it must run before any task starts. onResume starts carregaOutrosDadosPSiv2,
 * which runs server queries one after another on a background thread, fills the shared condition
 * and control-method lists and hands the chosen values back to the views. The save button checks
 * products and the minimum value, then salvaPedidoPSi validates discounts and flex and inserts or
 * rewrites the requisition on the server in one MULTIPLO call.
 */
package com.mobile.psi.psipedidos3.moduloVendedorInterno.moduloPedidosInterno;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CalendarView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.psi.psipedidos3.R;
import com.mobile.psi.psipedidos3.bancoDeDados.DbHelper;
import com.mobile.psi.psipedidos3.bancoDeDados.SharedPrefe;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;
import com.mobile.psi.psipedidos3.moduloConsultas.ProdutosPedido;
import com.mobile.psi.psipedidos3.moduloPedidos.PedidosPOJO;
import com.mobile.psi.psipedidos3.moduloVendedorInterno.DatabaseInterna;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

/**
 * Most state lives in static fields so the static AsyncTask classes below can read pedidoCTR,
 * freteCTR, nomeBanco, codigoCliente, temCalculoFlex and the two option lists without holding a
 * reference to the fragment. Those fields are rewritten on every onCreateView, so a second
 * instance of this fragment replaces whatever the first one stored, including the lists a running
 * load task is still appending to.
 */
public class PedidoInterno2OutrosDadosFragment extends Fragment {

    /**
     * Database name taken from DbHelper; carregaOutrosDadosPSiv2 compares it against one specific
     * name to decide whether to read a per-client special condition and which condition query to
     * build.
     */
    private static String nomeBanco;
    /**
     * pedidoCTR holds the server control of the requisition being edited, or "NOVO" when it does
     * not exist on the server yet; the load tasks skip the observation query and salvaPedidoPSi
     * takes the insert path for "NOVO". codigoCliente is also read directly by salvaPedidoPSi's
     * discount check.
     */
    private static String pedidoCTR, codigoCliente;
    /**
     * freteCTR comes from FRETE_CONTROLE_INTERNO; an empty value hides the freight row and turns
     * off every freight read and write in this class. When set it is placed inside a SQL NOT IN
     * list, so it has to be one product code or a comma separated list of codes.
     */
    private static String freteCTR, listaPromocaoAtiva, listaPromocaoProdutos;
    /**
     * Built by splitting an empty string in onCreateView, so String.split leaves it as a
     * one-element list holding an empty string rather than an empty list.
     */
    private static ArrayList<String> listaPromocaoProdutosArray;
    /**
     * Option lists for the two picker dialogs. Each entry is a PedidosPOJO whose campo1 is the
     * code, campo2 the description and campo3 the conjunto code of control methods (empty for
     * control-method entries). The load tasks append to them from a background thread, and the
     * condition picker clears and refills the control-method list.
     */
    private static List<PedidosPOJO> LISTA_CONDICOES, LISTA_MEIO_CONTROLE;

    /**
     * Company and single colaborador codes from SharedPrefe. salvaPedidoPSi uses the company to
     * read and advance sequencia_entidade, and the colaborador both in the duplicate-order test
     * and in the new requisicao_mestre row.
     */
    private String controleEmpresa, controleColaborador;
    /**
     * utilizaTesteDesconto switches on the per-product discount check in salvaPedidoPSi and is
     * passed to it as an argument; temCalculoFlex switches on the flex balance check there and is
     * read by the task straight from this static field.
     */
    private static boolean utilizaTesteDesconto, temCalculoFlex;
    /**
     * abreVisualizacao decides whether a successful save opens ProdutosPedido and is refreshed
     * when the configuration dialog closes. emATraso is true only when the overdue test is
     * enabled, the requisition has not been sent and the saved InternoTemAtraso value is SIM; the
     * load task then rechecks it against the server.
     */
    private boolean abreVisualizacao, testeClienteAtraso, emATraso;
    /**
     * Scratch list of SQL statements reused by the condition picker's chained queries and by
     * carregaOutrosDadosPSi; each use clears it before adding its statement, so two of those
     * running at once share the same list.
     */
    private static ArrayList<String> valores;

    /**
     * Expected date as sent to salvaPedidoPSi: yyyy-MM-dd when the view held a ten-character
     * dd-MM-yyyy value, "0" when the view was empty, otherwise the view text unchanged.
     */
    private String dataPrevista;

    //Banco de Dados SQLite
    private DbHelper mydb;

    /**
     * Root view built in onCreateView; all the lookups below run against it, including the
     * read-only *ENVIADO views used for sent requisitions.
     */
    private View pedidoOutrosDados;
    /**
     * The Ctr views hold the codes that go to the server (type, condition, control method) while
     * the Desc views show the matching descriptions; dataPrevisao shows dd-MM-yyyy and salvaPedido
     * is the save button.
     */
    private TextView  tipoCtr, tipoDescricao, condicaoCtr,condicaoDesc, meioControleCtr, meioControleDesc, dataPrevisao, ordemCompra, valorFrete, observacoes, salvaPedido;
    private ImageView configuracaoInterna;
    private Context context;
    /**
     * Shared helper for numeric string comparison, price formatting, current date, toasts and
     * basic dialogs used across the fragment and its listeners.
     */
    BancoDeFuncoes bf = new BancoDeFuncoes();

    @Override
    public void onAttach(@NonNull Context context) {
        // Kept for dialogs, DbHelper, SharedPrefe and the tasks; it is the hosting activity, so
        // the tasks' WeakReference points at the activity, not at this fragment.
        this.context = context;
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Inflated without attaching; the fragment manager adds the returned view to container.
        pedidoOutrosDados = inflater.inflate(R.layout.fragment_pedido_interno2_outros_dados, container, false);

        // New lists on each view creation so the load started from onResume appends into empty
        // lists; the load only starts while tipoCtr is still empty, which holds right after this
        // view is built.
        LISTA_CONDICOES = new ArrayList<>();
        LISTA_MEIO_CONTROLE = new ArrayList<>();

        // The same list is cleared and refilled by every statement built in the condition picker,
        // so only one statement is ever in it when a query starts.
        valores = new ArrayList<>();

        // DbHelper is a shared instance; its database name is cached in the static nomeBanco for
        // the background task.
        mydb = DbHelper.getInstance(context);
        nomeBanco = mydb.getNomeDatabase();

        listaPromocaoAtiva = "";
        listaPromocaoProdutos = "";
        // Splitting "" with String.split gives one empty element, so the list starts with size
        // one.
        listaPromocaoProdutosArray = new ArrayList<>(Arrays.asList(listaPromocaoProdutos.split(",")));

        // Both values were stored earlier through DbHelper.salvaValor under the string resources'
        // keys; the save callback writes them again before opening ProdutosPedido.
        pedidoCTR = mydb.recebeValorSalvo(getString(R.string.PedidoControle));
        codigoCliente  = mydb.recebeValorSalvo(getString(R.string.SelecaoModuloClientes));

        // A saved PedidoEnviado of exactly "SIM" marks a requisition already sent to the server;
        // that turns this screen read-only and skips the overdue test below.
        boolean pedidoEnviado = false;
        if (mydb.recebeValorSalvo(getString(R.string.PedidoEnviado)).equals("SIM")) {
            pedidoEnviado = true;
        }

        if (!pedidoEnviado) {
            // Runs only for requisitions not yet sent; the boolean from equalsIgnoreCase is not
            // stored or used by any later line.
            mydb.recebeValorSalvo(getString(R.string.TipoDescricao)).equalsIgnoreCase("Troca");
        }

        // SharedPrefe must be initialised with a context before any of the reads below; each
        // SharedPrefe read supplies its own default when the key is absent.
        SharedPrefe.inicializaSharedPreferences(context);
        freteCTR = SharedPrefe.leituraStringSD("FRETE_CONTROLE_INTERNO", "");
        controleEmpresa = SharedPrefe.leituraStringSD("CONTROLEEMPRESA", "");
        controleColaborador =  SharedPrefe.leituraStringSD("INTERNO_COLABORADOR_UNICO", "");
        // Defaults are false, so without stored settings the discount and flex checks in
        // salvaPedidoPSi are off and a save does not open the visualisation screen.
        utilizaTesteDesconto = SharedPrefe.leituraBooleanSD("UTILIZATESTESDESCONTO", false);
        temCalculoFlex = SharedPrefe.leituraBooleanSD("UTILIZAFLEX", false);
        testeClienteAtraso = SharedPrefe.leituraBooleanSD("CLIENTEATRASADOTESTES", false);
        abreVisualizacao = SharedPrefe.leituraBooleanSD("ABRE_VISUALIZACAO", false);
        // Starts false and becomes true only for an unsent requisition when the test flag is on
        // and the saved InternoTemAtraso equals SIM, ignoring case; the task then keeps it true
        // only if the server reports an overdue value above zero.
        emATraso = false;
        if (!pedidoEnviado) {
            if (testeClienteAtraso) {
                String clienteAtrasado = mydb.recebeValorSalvo(getString(R.string.InternoTemAtraso));
                if (clienteAtrasado.equalsIgnoreCase("SIM")) emATraso = true;
            }
        }

        // The freight row is shown only when a freight product code is configured; with an empty
        // freteCTR the freight field is never read from or written to the local rows.
        LinearLayout FRETEPEDIDO = pedidoOutrosDados.findViewById(R.id.linearLayoutFretePedidoInterno);
        if (freteCTR.equals("")) {
            FRETEPEDIDO.setVisibility(View.GONE);
        } else {
            FRETEPEDIDO.setVisibility(View.VISIBLE);
        }

        // Lookups of the editable views; for a sent requisition several of these references are
        // replaced further down.
        tipoCtr = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_Tipoo);
        tipoDescricao = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_TipoDescricao);
        condicaoCtr = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_Condicao);
        condicaoDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_CondicaoDescricao);
        meioControleCtr = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_MeioControle);
        meioControleDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_MeioControleDescricao);
        dataPrevisao = pedidoOutrosDados.findViewById(R.id.botaoSelecionarDataInterno);
        ordemCompra = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_OrdemCompra);
        valorFrete = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_Frete);
        observacoes = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_Observacao);
        salvaPedido = pedidoOutrosDados.findViewById(R.id.botaoSalvarPedidoInterno);
        configuracaoInterna = pedidoOutrosDados.findViewById(R.id.outrosDadosInterno_configuracao);

        // Only the description views open pickers; the code views next to them are filled from the
        // item picked, and the save sends the codes.
        condicaoDesc.setOnClickListener(btnCondicao);
        meioControleDesc.setOnClickListener(btnMeioCtr);
        dataPrevisao.setOnClickListener(btnSelecionaData);
        salvaPedido.setOnClickListener(btnSalvarPedido);
        configuracaoInterna.setOnClickListener(btnConfiguracaoInterna);

        //Se o pedido ja foi enviado para o servidor
        if (pedidoEnviado) {
            // A sent requisition cannot be changed: the save and configuration buttons and every
            // editable view are hidden.
            salvaPedido.setVisibility(View.GONE);
            configuracaoInterna.setVisibility(View.GONE);
            condicaoDesc.setVisibility(View.GONE);
            meioControleDesc.setVisibility(View.GONE);
            dataPrevisao.setVisibility(View.GONE);
            valorFrete.setVisibility(View.GONE);
            ordemCompra.setVisibility(View.GONE);
            observacoes.setVisibility(View.GONE);

            // The fields are then pointed at the read-only *ENVIADO views, so the values set later
            // in onResume land there. tipoCtr, tipoDescricao, condicaoCtr and meioControleCtr keep
            // their original views, and the click listeners stay attached to the hidden editable
            // views.
            condicaoDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_CondicaoENVIADO);
            meioControleDesc = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_MeioControleENVIADO);
            dataPrevisao = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_DataPrevisaoENVIADO);
            ordemCompra = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_OrdemCompraENVIADO);
            valorFrete = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_FreteENVIADO);
            observacoes = pedidoOutrosDados.findViewById(R.id.pedidosOutrosInterno_ObservacaoENVIADO);

            condicaoDesc.setVisibility(View.VISIBLE);
            meioControleDesc.setVisibility(View.VISIBLE);
            dataPrevisao.setVisibility(View.VISIBLE);
            ordemCompra.setVisibility(View.VISIBLE);
            valorFrete.setVisibility(View.VISIBLE);
            observacoes.setVisibility(View.VISIBLE);
        }

        // Set after the possible swap, so for a sent requisition the emoji filter ends up on the
        // read-only observation view.
        observacoes.setFilters(BancoDeFuncoes.removeEmoji());

        return pedidoOutrosDados;
    }

    @Override
    public void onResume() {

        // tipoCtr is empty only until the first load delivers its result; the check keeps a later
        // onResume from starting a second load that would append duplicate entries to the shared
        // lists and overwrite what the user edited.
        if (tipoCtr.getText().toString().equalsIgnoreCase("")) {
            // emATraso goes in so the task can pick the restricted condition query; the callback
            // comes through AsyncTask.onPostExecute on the main thread, which is why it can set
            // the views directly.
            new carregaOutrosDadosPSiv2(context, emATraso, new carregaOutrosDadosPSiv2.AsyncResposta() {
                @Override
                public void valorRetorno(String tipoCtrm, String tipoDescm, String cndCtrm, String cndDescm, String meioCtrm, String meioCtrDescm, String dataPrevm, String ordemCmpm, String fretem, String observacaom) {
                    tipoCtr.setText(tipoCtrm);
                    tipoDescricao.setText(tipoDescm);
                    condicaoCtr.setText(cndCtrm);
                    // Stored so salvaPedidoPSi's discount check can read the condition through
                    // CondicaoPedidoAtual; the condition picker stores it again on every
                    // selection.
                    mydb.salvaValor(getString(R.string.CondicaoPedidoAtual),cndCtrm);
                    condicaoDesc.setText(cndDescm);
                    meioControleCtr.setText(meioCtrm);
                    meioControleDesc.setText(meioCtrDescm);

                    // dataPrevm is dd-MM-yyyy when the server date had ten characters, "0" when
                    // the column was null, the raw value otherwise, and empty if no master row was
                    // found.
                    dataPrevisao.setText(dataPrevm);
                    ordemCompra.setText(ordemCmpm);
                    valorFrete.setText(fretem);
                    observacoes.setText(observacaom);

                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        // Freight is reread from the local rows keyed 1000000 on every resume. The watcher is
        // detached around setText because setText fires onTextChanged, which would write the same
        // value back and raise the product reload flag.
        if (!freteCTR.equals("")) {
            valorFrete.removeTextChangedListener(textWatcherFrete);
            valorFrete.setText(mydb.valorFretePedido("1000000", freteCTR));
            valorFrete.addTextChangedListener(textWatcherFrete);
        }

        super.onResume();
    }

    /**
     * Writes each edit of the freight field into the local rows keyed 1000000 and raises
     * INTERNO_CARREGA_PRODUTOS_PEDIDO so the product list reloads with the new freight. It fires
     * per keystroke and passes the partial text as it stands, for example "1" then "12" then
     * "12,5". It is only attached in onResume when freteCTR is set.
     */
    TextWatcher textWatcherFrete = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }

        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            // Re-tested here as well, so the watcher writes nothing while no freight product code
            // is configured.
            if (!freteCTR.equals("")) {
                mydb.atualizaFretePedido("1000000", freteCTR, valorFrete.getText().toString());
                SharedPrefe.inicializaSharedPreferences(context);
                SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO", true);
            }
        }

        @Override
        public void afterTextChanged(Editable editable) {

        }
    };

    /**
     * The three picker listeners only open their dialog; all the selection logic lives in the
     * montaAlert* methods below.
     */
    private final View.OnClickListener btnCondicao = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            montaAlertDialogCondicoes();
        }
    };
    private final View.OnClickListener btnMeioCtr = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            montaAlerDialogMeioControle();
        }
    };
    private final View.OnClickListener btnSelecionaData = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            montaAlertDialogDataInterno();
        }
    };

    /**
     * Small settings dialog with one checkbox for opening the visualisation screen after a save.
     * The checkbox starts from the stored ABRE_VISUALIZACAO value, not from the fragment field.
     */
    private final View.OnClickListener btnConfiguracaoInterna = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(context);
            View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_configuracao_pedido, null);
            final CheckBox AbreVisual = customLayout.findViewById(R.id.alertDialogOutros_visualizar);
            Button fechar = customLayout.findViewById(R.id.alertDialogOutros_fecharConf);
            boolean conf1 = SharedPrefe.leituraBooleanSD("ABRE_VISUALIZACAO", false);
            AbreVisual.setChecked(conf1);
            // setCancelable(false) means back or an outside tap cannot close it, leaving the close
            // button as the path that also refreshes abreVisualizacao.
            builder.setView(customLayout)
                    .setCancelable(false);

            AlertDialog alert = builder.create();
            // requireNonNull throws at once if the dialog has no window; the transparent
            // background leaves only the inflated layout visible.
            Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            alert.show();

            AbreVisual.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every tap is persisted at once, so the stored setting changes even before
                    // the dialog is closed.
                    SharedPrefe.atualizaBooleanSD("ABRE_VISUALIZACAO", AbreVisual.isChecked());
                }
            });

            fechar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The fragment field is refreshed from storage only here; the save callback
                    // reads the field, so the choice takes effect once the dialog is closed.
                    abreVisualizacao = SharedPrefe.leituraBooleanSD("ABRE_VISUALIZACAO", false);
                    alert.dismiss();
                }
            });
        }
    };

    /**
     * Save flow: count products, normalise date and freight, apply the minimum-value and
     * zero-value checks, then start salvaPedidoPSi with the values currently on screen. Every
     * check stops the save before any server call.
     */
    private final View.OnClickListener btnSalvarPedido = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            String numeroProdutos;
            // Counts local product rows keyed 1000000; with freight configured the freight codes
            // are left out, so a requisition holding only the freight row counts 0. Example: three
            // rows, one of them the freight product, gives "2".
            if (freteCTR.equals("")) {
                numeroProdutos = mydb.countWhereTabela("requisicao_produto", " WHERE rqp_controle =1000000 ") + "";
            } else  {
                numeroProdutos = mydb.countWhereTabela("requisicao_produto", " WHERE rqp_controle =1000000 AND rqp_cd_produto NOT IN (" + freteCTR + ") ") + "";
            }
            // valorMaiorPSi compares numeric strings; with no products apart from freight the save
            // ends with the generic error toast and nothing is sent.
            if (bf.valorMaiorPSi(numeroProdutos, "0")) {

                // The view shows dd-MM-yyyy, so characters 6-10 are the year, 3-5 the month and
                // 0-2 the day, giving yyyy-MM-dd; any other length is passed on unchanged.
                dataPrevista = dataPrevisao.getText().toString();
                if (dataPrevista.length() == 10) {
                    dataPrevista = dataPrevista.substring(6, 10) + "-" + dataPrevista.substring(3, 5) + "-" +  dataPrevista.substring(0,2);
                }
                // A cleared date is sent as "0"; the task strips hyphens, so the server receives 0
                // or an eight-digit yyyyMMdd number.
                if (dataPrevista.equals(""))  dataPrevista = "0";

                // Freight text is reformatted with formataPreco and written to the local rows with
                // the watcher detached, so the stored value matches the formatted text without
                // raising the reload flag again.
                if (!valorFrete.getText().toString().equals("")) {
                    valorFrete.setText(bf.formataPreco(valorFrete.getText().toString()));
                    valorFrete.removeTextChangedListener(textWatcherFrete);
                    mydb.atualizaFretePedido("1000000", freteCTR, valorFrete.getText().toString());
                    valorFrete.addTextChangedListener(textWatcherFrete);
                }

                // podeGravar starts true and any failed check below turns it off; salvaPedidoPSi
                // is only started when it survives both checks.
                boolean podeGravar = true;
                String pedidoMinimoValor = bf.formataPreco(mydb.getIdPedidoMinimo());

                // A minimum of zero, or anything not above zero, turns the minimum-value check off
                // entirely.
                if (bf.valorMaiorPSi(pedidoMinimoValor, "0")) {
                    SharedPrefe.inicializaSharedPreferences(context);
                    String tipoPedidoMinimo = SharedPrefe.leituraStringSD("TIPO_PEDIDO_MINIMO_INTERNO", "");
                    String vltot = mydb.retornaTotalPedido("1000000");
                    // TIPO_PEDIDO_MINIMO_INTERNO is a comma list of type codes and only those
                    // types are checked; with the list "1,3", type 3 is checked and type 2 is not.
                    // The match is exact, so "1, 3" with a space would not match type 3.
                    if (Arrays.asList(tipoPedidoMinimo.split(",")).contains(tipoCtr.getText().toString())) {
                        // Blocks when the minimum is above the local total, except for a total of
                        // zero. Example: minimum 150,00 and total 120,00 blocks with the dialog;
                        // total 0 passes this check.
                        if (bf.valorMaiorPSi(pedidoMinimoValor, vltot) && !bf.valorIgualPSi(vltot, "0")) {
                            podeGravar = false;
                            bf.montaAlertDialogBasico(context," Valor do pedido mínimo é de " + pedidoMinimoValor + " Reais");
                        }
                    }
                }
                // Any local product with rqp_valor = 0 also blocks the save; this check shows no
                // dialog of its own.
                if (mydb.countWhereTabela("requisicao_produto", " WHERE rqp_controle =1000000 AND rqp_valor = 0 ") > 0) podeGravar = false;

                if (podeGravar) {
                    // All values are captured from the views now; later edits on screen do not
                    // reach the running task. The task is started with execute rather than on the
                    // thread pool.
                    new salvaPedidoPSi(
                            context, pedidoCTR, codigoCliente, controleEmpresa, controleColaborador, tipoCtr.getText().toString(),
                            tipoDescricao.getText().toString(), condicaoCtr.getText().toString(), meioControleCtr.getText().toString(),
                            dataPrevista, ordemCompra.getText().toString(), observacoes.getText().toString(), utilizaTesteDesconto,
                            new salvaPedidoPSi.AsyncResposta() {
                                @Override
                                public void valorRetorno(boolean fezOperacao, String novoControle, String mensagemErro) {
                                    // fezOperacao is true only when the server batch succeeded;
                                    // novoControle is the new requisition control, or the existing
                                    // one on the edit path.
                                    if (fezOperacao) {
                                        SharedPrefe.inicializaSharedPreferences(context);
                                        // Raises the reload flags for the product and requisition
                                        // lists so those screens fetch fresh data.
                                        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PRODUTOS_PEDIDO", true);
                                        SharedPrefe.atualizaBooleanSD("INTERNO_CARREGA_PEDIDOS",true);

                                        // Written on every successful save, before the optional
                                        // visualisation screen is opened.
                                        mydb.salvaValor("CONTROLEPEDIDOANTIGO","1");
                                        // Before opening ProdutosPedido the saved control, client
                                        // and type description are replaced so that screen shows
                                        // the requisition just saved instead of the local draft.
                                        if (abreVisualizacao) {
                                            mydb.salvaValor(context.getString(R.string.PedidoControle),novoControle);
                                            mydb.salvaValor(getString(R.string.SelecaoModuloClientes),codigoCliente);
                                            mydb.salvaValor(context.getString(R.string.TipoDescricao),tipoDescricao.getText().toString());
                                            Intent i = new Intent(context, ProdutosPedido.class);
                                            context.startActivity(i);
                                        }
                                        // The host activity is finished in both cases; with
                                        // abreVisualizacao the new screen was started first.
                                        requireActivity().finish();
                                    } else {
                                        // mensagemErro is built in salvaPedidoPSi.onPostExecute
                                        // and is empty when the batch itself failed without a
                                        // known validation error.
                                        bf.mostraToast(context,mensagemErro + " Erro ao salvar pedido",Toast.LENGTH_SHORT);
                                    }
                                }
                            }).execute();
                }
            } else {
                bf.mostraToast(context, "Erros neste pedido !",Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Condition picker. Picking a condition stores it, resets the control method and, when the
     * condition carries a conjunto code, loads that conjunto's control methods through two chained
     * server queries and preselects the first one.
     */
    private void montaAlertDialogCondicoes() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);
        // Cancelable, so tapping outside closes it without changing the selection.
        builder.setView(customLayout).setCancelable(true);

        androidx.appcompat.app.AlertDialog alert = builder.create();

        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        AlertRecyclerviewAdapter adapter = new AlertRecyclerviewAdapter(LISTA_CONDICOES, context, condicaoCtr.getText().toString(), new AlertRecyclerviewAdapter.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {
                // The position comes from the adapter built on LISTA_CONDICOES, so it indexes the
                // same list read here.
                condicaoCtr.setText(LISTA_CONDICOES.get(position).getmCampo1());
                condicaoDesc.setText(LISTA_CONDICOES.get(position).getmCampo2());
                // Saved again so the discount check in salvaPedidoPSi uses the newly picked
                // condition.
                mydb.salvaValor(getString(R.string.CondicaoPedidoAtual),LISTA_CONDICOES.get(position).getmCampo1());

                //Limpando Meio de Controle
                meioControleCtr.setText("0");
                // The previous control method may not belong to the new condition, so code,
                // description and option list are reset before the new lookup; with no conjunto
                // the code stays "0" and the list stays empty.
                meioControleDesc.setText("");
                LISTA_MEIO_CONTROLE.clear();

                // campo3 holds cnd_cd_cnj_mct; an empty value means no conjunto lookup is made for
                // this condition.
                if (!LISTA_CONDICOES.get(position).getmCampo3().equals("")) {
                    //ENCONTRA O CONJUNTO DE MEIOS DE CONTROLES DESTA CONDICAO
                    String selectConjunto = " SELECT cnj_cd_controle  FROM 's_database_entidade'.conjunto where cnj_controle = " + LISTA_CONDICOES.get(position).getmCampo3() + " AND cnj_tipo ='MCT'";
                    // The shared valores list is cleared and refilled before each statement so the
                    // query runs with only that statement in it.
                    valores.clear();
                    valores.add(selectConjunto);
                    // First query: codes of the control methods in this conjunto. Its callback
                    // starts the second query only when at least one code came back.
                    new DatabaseInterna.operacaoDatabaseInterna(context,false,"SELECT",valores,new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null) {
                                    try {
                                        ArrayList<String> modoIN = new ArrayList<>();
                                        // The if/do-while pair reads every row without skipping
                                        // the first one, which next() has already moved onto.
                                        if (resultado.next()) {
                                            do {
                                                modoIN.add(resultado.getString("cnj_cd_controle"));
                                            } while (resultado.next());
                                        }
                                        resultado.close();

                                        // With no codes in the conjunto no second query runs and
                                        // the control method stays "0".
                                        if (modoIN.size() > 0) {

                                            // retornoIN is placed inside IN (...), so the codes
                                            // are joined with the separator given; with codes 2
                                            // and 5 the clause becomes " IN (2,5) ".
                                            String retornoIN = new BancoDeFuncoes().adicionaPalavra(",", modoIN);

                                            String controlesConjunto = "";

                                            if (!retornoIN.equals(""))
                                                controlesConjunto = " IN (" + retornoIN + ") ";

                                            // Ordered by mct_controle, so the lowest code becomes
                                            // the default picked below.
                                            String selectMeioControle = " SELECT mct_controle, Mct_descricao  FROM 's_database_entidade'.meio_controle  WHERE Mct_controle " + controlesConjunto + " ORDER BY mct_controle ";

                                            valores.clear();
                                            valores.add(selectMeioControle);
                                            new DatabaseInterna.operacaoDatabaseInterna(context, false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                                @Override
                                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                                    if (realizouOperacao) {
                                                        if (resultado != null) {
                                                            try {
                                                                if (resultado.next()) {
                                                                    do {
                                                                        String mctControle = resultado.getString("mct_controle");
                                                                        String mctDescricao = resultado.getString("Mct_descricao");
                                                                        PedidosPOJO MeioCtr = new PedidosPOJO(mctControle, mctDescricao, "");
                                                                        LISTA_MEIO_CONTROLE.add(MeioCtr);
                                                                    } while (resultado.next());
                                                                }
                                                                resultado.close();

                                                                // The first loaded method becomes the selection,
                                                                // matching the default the load task applies.
                                                                meioControleCtr.setText(LISTA_MEIO_CONTROLE.get(0).getmCampo1());
                                                                meioControleDesc.setText(LISTA_MEIO_CONTROLE.get(0).getmCampo2());

                                                            } catch (SQLException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                }
                                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    } catch (SQLException e1) {
                                        e1.printStackTrace();
                                    }
                                }
                            }
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                // The dialog closes as soon as the queries are started; the control-method views
                // update later when the chained queries finish.
                alert.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The adapter is set before show, so the list is already populated when the dialog
        // appears.
        alert.show();
    }

    /**
     * Control-method picker over LISTA_MEIO_CONTROLE as last filled by the load task or by a
     * condition pick. Selecting only updates the two views; nothing is stored through DbHelper.
     */
    private void montaAlerDialogMeioControle() {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_recyclerview, null);
        builder.setView(customLayout).setCancelable(true);

        androidx.appcompat.app.AlertDialog alert = builder.create();

        RecyclerView recyclerView = customLayout.findViewById(R.id.alertbuilder_recyclerview);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(lm);

        AlertRecyclerviewAdapter adapter = new AlertRecyclerviewAdapter(LISTA_MEIO_CONTROLE, context, meioControleCtr.getText().toString(), new AlertRecyclerviewAdapter.MyAdapterListener() {
            @Override
            public void cliqueCardview(View v, int position) {
                // position indexes LISTA_MEIO_CONTROLE, the same list given to the adapter above.
                meioControleCtr.setText(LISTA_MEIO_CONTROLE.get(position).getmCampo1());
                meioControleDesc.setText(LISTA_MEIO_CONTROLE.get(position).getmCampo2());
                alert.dismiss();
            }
        });
        recyclerView.setAdapter(adapter);
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        alert.show();
    }

    /**
     * Date picker. The calendar starts on the shown date or on today, the selected day is shown as
     * dd-MM-yyyy, and apply only accepts today or a later day. Clear empties the field, which the
     * save sends as "0".
     */
    private void montaAlertDialogDataInterno() {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(context);
        View customLayout = LayoutInflater.from(context).inflate(R.layout.alertbuilder_seleciona_data, null);

        final CalendarView calendario = customLayout.findViewById(R.id.calendarioData);
        final TextView data = customLayout.findViewById(R.id.builder_data);
        final TextView aplicar = customLayout.findViewById(R.id.botaoAplicarData);
        final TextView limpar = customLayout.findViewById(R.id.botaoLimparData);

        builder.setView(customLayout).setCancelable(true);

        androidx.appcompat.app.AlertDialog alert = builder.create();
        Objects.requireNonNull(alert.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alert.show();

        // With no date or one not ten characters long the calendar starts on today's date.
        if (dataPrevisao.getText().toString().equals("") || dataPrevisao.getText().toString().length() != 10) {
            // dataAtual is parsed with yyyy-MM-dd, so it has to return that layout; a
            // ParseException leaves the calendar and label unset.
            String dataEnvio = bf.dataAtual();
            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                //Define a data já marcada no objeto CalendarView
                calendario.setDate(Objects.requireNonNull(mdformat.parse(dataEnvio)).getTime(), true, true);
                // Rearranges yyyy-MM-dd into the dd-MM-yyyy layout the screen uses: characters
                // 8-10 day, 5-7 month, 0-4 year.
                dataEnvio = dataEnvio.substring(8,10) + "-" + dataEnvio.substring(5,7) + "-" + dataEnvio.substring(0,4);
                data.setText(dataEnvio);
            } catch (ParseException e) {
                e.printStackTrace();
            }

        } else {
            String dataEnvio = dataPrevisao.getText().toString();
            // The shown dd-MM-yyyy value is turned back into yyyy-MM-dd only to feed the calendar;
            // the label keeps the shown text.
            String dataEnvio1 = dataEnvio.substring(6, 10) + "-" + dataEnvio.substring(3, 5) + "-" + dataEnvio.substring(0, 2);

            SimpleDateFormat mdformat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            try {
                calendario.setDate(Objects.requireNonNull(mdformat.parse(dataEnvio1)).getTime(), true, true);
                data.setText(dataPrevisao.getText().toString());
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        calendario.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(@NonNull CalendarView view, int year, int month, int day) {

                //O calendário inicia em 0 entao somamos 1 no mes
                String diaCorreto = "0000" + day;
                // Padding with "0000" and keeping the last two characters gives two digits; day 5
                // becomes "00005" then "05", and month index 10 becomes 11, "000011", then "11".
                String mesCorreto = "0000" + (month + 1);
                diaCorreto = diaCorreto.substring(diaCorreto.length()-2);
                mesCorreto = mesCorreto.substring(mesCorreto.length()-2);
                // The label is updated on every tap; dataPrevisao only changes when apply is
                // pressed.
                String dataSelecionada = diaCorreto + "-" + mesCorreto + "-" + year;

                //Usuário seleciona uma data
                data.setText(dataSelecionada);
            }
        });

        aplicar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The label text is turned into yyyy-MM-dd for getDataDiferenca, which receives
                // today first and the chosen day second.
                String ajeitaData = data.getText().toString();
                ajeitaData = ajeitaData.substring(6, 10) + "-" + ajeitaData.substring(3, 5) + "-" +  ajeitaData.substring(0,2);
                long dataDiferenca = bf.getDataDiferenca(new SimpleDateFormat("yyyy-MM-dd", Locale.US), bf.dataAtual(),ajeitaData) ;
                // intValueExact throws ArithmeticException when the difference does not fit in an
                // int.
                int diferenca = BigDecimal.valueOf(dataDiferenca).intValueExact();
                // Zero or more accepts the date; choosing yesterday gives a negative difference
                // and shows the toast while the dialog stays open.
                if (diferenca >= 0) {
                    dataPrevisao.setText(data.getText().toString());
                    alert.dismiss();
                } else {
                    bf.mostraToast(context, "Data de Previsão deve ser uma data maior ou igual a data atual.", Toast.LENGTH_SHORT);
                }
            }
        });

        limpar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty field is sent as "0" by the save and makes the next dialog open on
                // today.
                dataPrevisao.setText("");
                alert.dismiss();
            }
        });
    }

    /**
     * Loads the requisition header and option lists on a background thread. Each server query is
     * started on the thread pool and doInBackground waits for it by polling foiGRAVADO, so queries
     * run strictly one after another. Steps: master row, PDA test, optional special condition,
     * overdue check, type, conditions, conjunto control methods, freight and observation.
     * onPostExecute hands all results to the callback.
     */
    public static class carregaOutrosDadosPSiv2 extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        /**
         * All results start as empty strings, which is what the callback receives for anything a
         * query did not fill.
         */
        private String reqTipoCtr = "", reqTipoDesc = "", reqCndCtr = "", reqCndDesc = "", reqCndConjunto = "",reqMeioCtr = "", reqMeioCtrDesc = "", reqDataPrevisao = "", reqOrdemCompra = "", reqFrete = "", reqObservacao = "";
        /**
         * Starts as "0" so the OR clause of the special-database condition query compares against
         * 0 when no special condition is found.
         */
        private String condicaoEspecial = "0";
        /**
         * Becomes an extra "cnd_pda = 'S'" filter only when at least one in-use condition is
         * flagged PDA; otherwise the condition queries are not filtered by PDA.
         */
        private String adicionaTestePda = "";

        /**
         * Comes in from the fragment and is reset, then set again only when the server reports an
         * overdue value above zero.
         */
        private boolean emAtraso;
        /**
         * volatile so the polling loop sees writes made by the query callbacks, which are not on
         * this thread.
         */
        private volatile boolean foiGRAVADO;
        /**
         * Own statement list, separate from the fragment's static valores, so the picker dialogs
         * cannot change it during the load.
         */
        private final ArrayList<String> valores = new ArrayList<>();

        carregaOutrosDadosPSiv2(Context contextSQL, boolean emAtraso, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(contextSQL);
            this.emAtraso = emAtraso;
            this.retorno = retorno;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            BancoDeFuncoes bf = new BancoDeFuncoes();
            DbHelper mydb = DbHelper.getInstance(activityReference.get());
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
            // Control used for a client registered on the device; when the selected client matches
            // it, the condition query ignores history and overdue status.
            String controleClienteNovo = SharedPrefe.leituraStringSD("INTERNO_CLIENTE_NOVO_CONTROLE","");

            String codigoCliente  = mydb.recebeValorSalvo(activityReference.get().getString(R.string.SelecaoModuloClientes));
            String tipoDescricao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.TipoDescricao));

            // Reads the stored header of pedidoCTR; for "NOVO" no row matches and every field
            // stays empty.
            String selectRequisicaoPedido = " SELECT rqm_tipo, rqm_cd_condicao, rqm_cd_meio_controle, rqm_data_previsao, rqm_ordem_compra  FROM 's_database_empresa'.requisicao_mestre WHERE rqm_controle = '" + pedidoCTR + "' ";
            valores.clear();
            valores.add(selectRequisicaoPedido);
            // The flag is lowered before each query and raised by its callback; the while loop
            // after each call waits for that.
            foiGRAVADO = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(),true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {
                                    reqTipoCtr = resultado.getString("rqm_tipo").trim();
                                    reqCndCtr = resultado.getString("rqm_cd_condicao").trim();
                                    reqMeioCtr = resultado.getString("rqm_cd_meio_controle").trim();
                                    reqOrdemCompra = resultado.getString("rqm_ordem_compra").trim();
                                    // Server dates arrive as yyyy-MM-dd and are reordered to
                                    // dd-MM-yyyy for display; null becomes "0" and other lengths
                                    // are kept as they are.
                                    reqDataPrevisao = resultado.getString("rqm_data_previsao");
                                    if (reqDataPrevisao == null) {
                                        reqDataPrevisao = "0";
                                    } else {
                                        if (reqDataPrevisao.length() == 10) {
                                            reqDataPrevisao = reqDataPrevisao.substring(8,10) + "-" + reqDataPrevisao.substring(5,7) + "-" + reqDataPrevisao.substring(0,4);
                                        }
                                    }
                                }
                                resultado.close();
                                foiGRAVADO = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Raised on every callback path, including failure or no result set, so the
                    // wait loop below always ends once the callback runs.
                    foiGRAVADO = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Polls every 10 ms; the field writes made in the callback are visible here once the
            // flag reads true.
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            //TESTE PDA
            String selectTemPda = "SELECT cnd_controle  FROM 's_database_entidade'.condicao  WHERE cnd_pda = 'S' AND cnd_uso='S' LIMIT 1";
            // Checks whether any in-use condition is flagged PDA; LIMIT 1 is enough because only
            // existence matters.
            valores.clear();
            valores.add(selectTemPda);
            foiGRAVADO = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {
                                    // The leading space and AND let this string be appended
                                    // straight after a WHERE clause.
                                    adicionaTestePda = " AND cnd_pda = 'S' ";
                                }
                                resultado.close();
                                foiGRAVADO = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    foiGRAVADO = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Only for one specific database name, a client-specific condition is read from the
            // cad_esp row with cde_sequencia = 198 for this client.
            if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                // SQL substring is 1-based, so cndesp is characters 15 to 19 of cde_campo01.
                String selectCondicaoEspecial = " SELECT cde_controle, substring(cde_campo01, 15, 5) as cndesp FROM 's_database_entidade'.cad_esp WHERE cde_sequencia = 198 AND cde_controle= " + codigoCliente;
                valores.clear();
                valores.add(selectCondicaoEspecial);
                foiGRAVADO = false;
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao) {
                            if (resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        condicaoEspecial = resultado.getString("cndesp").trim();
                                        // A blank substring becomes "0" so the later "cnd_controle
                                        // = " clause still forms a valid comparison.
                                        if (condicaoEspecial.trim().equalsIgnoreCase("")) condicaoEspecial = "0";
                                    }
                                    resultado.close();
                                    foiGRAVADO = true;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        foiGRAVADO = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGRAVADO) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            //SE O CLIENTE ESTA EM ATRASO
            if (emAtraso) {
                // Reset first so the client only counts as overdue if the server check below
                // reports a value above zero; a lookup with no such value leaves it false.
                emAtraso = false;
                foiGRAVADO = false;
                // Uses the client code read from DbHelper at the start of this method, not the
                // fragment's static field.
                new DatabaseInterna.valorAtrasoInternoPedidos(activityReference.get(), codigoCliente, new DatabaseInterna.valorAtrasoInternoPedidos.AsyncRespostaAtr() {
                    @Override
                    public void valorRetorno(String valorEmAtraso) {
                        //VERIFICA SE O CLIENTE TEM ALGUM VALOR EM ATRASO
                        if (bf.valorMaiorPSi(valorEmAtraso, "0")) emAtraso = true;
                        foiGRAVADO = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                // The same polling wait; the callback raises foiGRAVADO whatever value it
                // receives.
                while (!foiGRAVADO) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            //TESTA O TIPO DO PEDIDO
            if (reqTipoCtr.equals("")) {
                // No stored type, which is the case for "NOVO": the code is derived from the saved
                // type description, which is also shown as is.
                reqTipoCtr = bf.retornaControleTipo(tipoDescricao);
                reqTipoDesc = tipoDescricao;

            } else {
                // An existing requisition keeps its stored type code and its description is looked
                // up from that code.
                reqTipoDesc = bf.retornaDescricaoTipo(reqTipoCtr);
            }

            //DADOS DE CONDICAO
            String selectCondicao;
            // A client matching INTERNO_CLIENTE_NOVO_CONTROLE gets every in-use condition,
            // narrowed to PDA ones when the PDA test found any.
            if (codigoCliente.equals(controleClienteNovo)) {
                selectCondicao = " SELECT cnd_controle, cnd_descricao,cnd_cd_cnj_mct  FROM 's_database_entidade'.condicao WHERE cnd_uso = 'S' " + adicionaTestePda;
            } else {
                if (emAtraso) {
                    // AND binds tighter than OR, so this returns in-use conditions with
                    // cnd_tp_saldo = 2 (plus the PDA filter) together with any in-use condition
                    // described as 'A Vista'.
                    selectCondicao = " SELECT cnd_controle, cnd_descricao,cnd_cd_cnj_mct  FROM 's_database_entidade'.condicao WHERE cnd_uso = 'S' and   cnd_tp_saldo = 2 " + adicionaTestePda + " OR cnd_descricao = 'A Vista' and cnd_uso = 'S'  ORDER BY cnd_controle ";
                } else {
                    if (nomeBanco.equalsIgnoreCase("PSi_Palato")) {
                        // For the specific database: PDA conditions in use plus the special
                        // condition, left-joined to this client's controle rows and ordered by
                        // most recent emission date and hour, so the most recently used condition
                        // comes first and becomes the default.
                        selectCondicao = "SELECT cnd_controle,cnd_descricao,cnd_cd_cnj_mct, max(ctr_data_emissao) as dataUltimaOperacao ,max(ctr_hora) as ultimaHora  FROM 's_database_entidade'.condicao  LEFT JOIN 's_database_empresa'.controle  ON cnd_controle = ctr_cd_condicao  AND ctr_cd_cadastro = " + codigoCliente + " WHERE cnd_pda = 'S'  AND cnd_uso='S'  OR cnd_controle =" + condicaoEspecial + " GROUP BY cnd_controle  ORDER BY dataUltimaOperacao desc, ultimaHora desc";
                    } else {
                        // Default case: in-use conditions ordered by how many controle rows this
                        // client has with each one. Example: a condition used 7 times comes before
                        // one used 2 times, and unused ones count 0 because of the LEFT JOIN.
                        selectCondicao = "SELECT cnd_controle,cnd_descricao,cnd_cd_cnj_mct, count(ctr_cd_condicao) as usoCondicao  FROM 's_database_entidade'.condicao  LEFT JOIN 's_database_empresa'.controle  ON cnd_controle = ctr_cd_condicao  AND ctr_cd_cadastro = " + codigoCliente + " WHERE cnd_uso = 'S' " + adicionaTestePda + " GROUP BY cnd_controle  ORDER BY usoCondicao desc ";
                    }
                }
            }
            // Logs the chosen condition query through the helper's own logger.
            bf.logPsi(selectCondicao);

            valores.clear();
            valores.add(selectCondicao);
            foiGRAVADO = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(),false,"SELECT", valores,new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {

                                    do  {
                                        String condicaoControle = resultado.getString("cnd_controle");
                                        String condicaoDescricao = resultado.getString("cnd_descricao").trim();
                                        String condicaoConjunto = resultado.getString("cnd_cd_cnj_mct").trim();
                                        // When a row matches the stored condition, its description
                                        // and conjunto are kept so the screen shows the saved
                                        // choice.
                                        if (condicaoControle.equals(reqCndCtr)) {
                                            reqCndDesc = resultado.getString("cnd_descricao").trim();
                                            reqCndConjunto = resultado.getString("cnd_cd_cnj_mct").trim();
                                        }
                                        PedidosPOJO Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao, condicaoConjunto);
                                        // Appends to the static list the fragment created; the
                                        // list is not cleared here, which is why onResume guards
                                        // against a second load.
                                        LISTA_CONDICOES.add(Condicoes);
                                    } while (resultado.next());
                                }
                                resultado.close();
                                foiGRAVADO = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    foiGRAVADO = true;
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Everything below, freight and observation included, only runs when at least one
            // condition came back; otherwise those results stay empty.
            if (LISTA_CONDICOES.size() > 0) {

                // No stored condition: the first row of the ordered query, the most used or most
                // recent one, becomes the default.
                if (reqCndCtr.equals("")) {
                    reqCndCtr = LISTA_CONDICOES.get(0).getmCampo1();
                    reqCndDesc = LISTA_CONDICOES.get(0).getmCampo2();
                    reqCndConjunto = LISTA_CONDICOES.get(0).getmCampo3();
                }

                //ENCONTRA O CONJUNTO DE MEIOS DE CONTROLES DESTA CONDICAO
                String selectConjunto = " SELECT cnj_cd_controle  FROM 's_database_entidade'.conjunto where cnj_controle = " + reqCndConjunto + " AND cnj_tipo ='MCT' ";
                // Looks up the control methods of the chosen condition's conjunto; reqCndConjunto
                // goes into the SQL without quotes.
                valores.clear();
                valores.add(selectConjunto);
                foiGRAVADO = false;
                // The outer callback does not raise the flag when it starts the inner query; the
                // inner callback does, so the single wait loop below covers both chained queries.
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao) {
                            if (resultado != null) {
                                try {
                                    ArrayList<String> modoIN = new ArrayList<>();
                                    if (resultado.next()) {
                                        do {
                                            modoIN.add(resultado.getString("cnj_cd_controle"));
                                        } while (resultado.next());
                                    }
                                    resultado.close();

                                    // With no codes in the conjunto the flag is raised here and
                                    // the control method stays as stored, or empty.
                                    if (modoIN.size() > 0) {
                                        String retornoIN = new BancoDeFuncoes().adicionaPalavra(",", modoIN);
                                        String controlesConjunto = "";
                                        if (!retornoIN.equals("")) controlesConjunto = " IN (" + retornoIN + ") ";

                                        String selectMeioControle = " SELECT mct_controle, Mct_descricao  FROM 's_database_entidade'.meio_controle  WHERE Mct_controle " + controlesConjunto + " ORDER BY mct_controle ";

                                        valores.clear();
                                        valores.add(selectMeioControle);
                                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                                if (realizouOperacao) {
                                                    if (resultado != null) {
                                                        try {
                                                            if (resultado.next()) {
                                                                do {
                                                                    String mctControle = resultado.getString("mct_controle");
                                                                    String mctDescricao = resultado.getString("Mct_descricao");
                                                                    if (mctControle.equals(reqMeioCtr)) {
                                                                        reqMeioCtrDesc = mctDescricao;
                                                                    }
                                                                    PedidosPOJO MeioCtr = new PedidosPOJO(mctControle, mctDescricao, "");
                                                                    // Appended to the static list used by the
                                                                    // control-method picker, in mct_controle order.
                                                                    LISTA_MEIO_CONTROLE.add(MeioCtr);
                                                                } while (resultado.next());
                                                            }
                                                            resultado.close();
                                                            foiGRAVADO = true;

                                                        } catch (SQLException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                                foiGRAVADO = true;
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        // Raises the flag when the conjunto holds no control
                                        // methods, since no inner query will.
                                        foiGRAVADO = true;
                                    }
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                    // A read error raises the flag too, so the wait does not
                                    // depend on the inner query.
                                    foiGRAVADO = true;
                                }
                            }
                        }
                        // Covers failure and a null result set, the paths that skip the try block
                        // above.
                        if (!realizouOperacao || resultado == null) foiGRAVADO = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGRAVADO) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }

                // No stored control method: the first loaded one becomes the default, matching
                // what the condition picker does.
                if (reqMeioCtr.equals("") && !LISTA_MEIO_CONTROLE.isEmpty()) {
                    reqMeioCtr = LISTA_MEIO_CONTROLE.get(0).getmCampo1();
                    reqMeioCtrDesc = LISTA_MEIO_CONTROLE.get(0).getmCampo2();
                }

                // Freight is read from the local rows keyed 1000000, not from the server.
                reqFrete = mydb.valorFretePedido("1000000",freteCTR);

                // A "NOVO" requisition has no server messages, so the observation query is
                // skipped.
                if (!pedidoCTR.equals("NOVO")) {
                    String selectObservacao = " SELECT msg_mensagem  FROM 's_database_empresa'.mensagem_ctr WHERE msg_controle = '" + pedidoCTR + "' AND  Msg_origem = 'REQ'  ORDER BY msg_sequencia ";
                    valores.clear();
                    valores.add(selectObservacao);
                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null) {
                                    try {
                                        if (resultado.next()) {
                                            do {
                                                // Message rows come in msg_sequencia order and are
                                                // joined with no separator, rebuilding the text that
                                                // the save splits into pieces.
                                                reqObservacao += resultado.getString("msg_mensagem");
                                            } while (resultado.next());
                                        }
                                        resultado.close();
                                        foiGRAVADO = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            // Results are kept in fields and handed over in onPostExecute.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // onPostExecute runs on the main thread, so the callback can update the fragment's
            // views.
            retorno.valorRetorno(reqTipoCtr, reqTipoDesc, reqCndCtr, reqCndDesc, reqMeioCtr, reqMeioCtrDesc, reqDataPrevisao, reqOrdemCompra, reqFrete, reqObservacao);
        }

        /**
         * Callback carrying, in order, type code and description, condition code and description,
         * control-method code and description, expected date, purchase order, freight and
         * observation.
         */
        public interface AsyncResposta {
            void valorRetorno(String tipoCtrm, String tipoDescm, String cndCtrm, String cndDescm, String meioCtrm, String meioCtrDescm, String dataPrevm, String ordemCmpm, String fretem, String observacaom);
        }
    }

    /**
     * Simpler loader with the same result callback: all in-use conditions without client history,
     * control methods only for a stored control method with a known conjunto, and condition and
     * control method forced to "0" for a "NOVO" requisition. It waits on foiGRAVADO like
     * carregaOutrosDadosPSiv2.
     */
    public static class carregaOutrosDadosPSi extends AsyncTask<Void, Void, Void> {
        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        private String reqTipoCtr = "", reqTipoDesc = "", reqCndCtr = "", reqCndDesc = "", reqCndConjunto = "",reqMeioCtr = "", reqMeioCtrDesc = "", reqDataPrevisao = "", reqOrdemCompra = "", reqFrete = "", reqObservacao = "";

        private boolean emAtraso;
        private volatile boolean foiGRAVADO;

        carregaOutrosDadosPSi(Context contextSQL, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(contextSQL);
            this.retorno = retorno;
        }

        @Override
        protected Void doInBackground(Void... voids) {

            DbHelper mydb = DbHelper.getInstance(activityReference.get());

            String selectRequisicaoPedido = " SELECT rqm_tipo, rqm_cd_condicao, rqm_cd_meio_controle, rqm_data_previsao, rqm_ordem_compra  FROM 's_database_empresa'.requisicao_mestre WHERE rqm_controle = '" + pedidoCTR + "' ";
            // Uses the fragment's static valores list, unlike carregaOutrosDadosPSiv2, which keeps
            // its own.
            valores.clear();
            valores.add(selectRequisicaoPedido);
            foiGRAVADO = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(),true,"SELECT", valores,new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {
                                    // Same mapping as carregaOutrosDadosPSiv2: trimmed codes and
                                    // purchase order, and the date reordered to dd-MM-yyyy when
                                    // ten characters long.
                                    reqTipoCtr = resultado.getString("rqm_tipo").trim();
                                    reqCndCtr = resultado.getString("rqm_cd_condicao").trim();
                                    reqMeioCtr = resultado.getString("rqm_cd_meio_controle").trim();
                                    reqOrdemCompra = resultado.getString("rqm_ordem_compra").trim();
                                    reqDataPrevisao = resultado.getString("rqm_data_previsao");
                                    if (reqDataPrevisao == null) {
                                        reqDataPrevisao = "0";
                                    } else {
                                        if (reqDataPrevisao.length() == 10) {
                                            reqDataPrevisao  = reqDataPrevisao.substring(8,10) + "-" + reqDataPrevisao.substring(5,7) + "-" + reqDataPrevisao.substring(0,4);
                                        }
                                    }
                                }
                                resultado.close();
                                foiGRAVADO = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Same type rule as the other loader: derive the code from the saved description when
            // no type is stored, otherwise look up the description.
            if (reqTipoCtr.equals("")) {
                BancoDeFuncoes bf = new BancoDeFuncoes();
                String tipoDescricao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.TipoDescricao));
                reqTipoCtr = bf.retornaControleTipo(tipoDescricao);
                reqTipoDesc = tipoDescricao;
            } else {
                BancoDeFuncoes bf = new BancoDeFuncoes();
                reqTipoDesc = bf.retornaDescricaoTipo(reqTipoCtr);
            }

            // Every in-use condition, without PDA filter or client ordering.
            String selectCondicao = " SELECT cnd_controle, cnd_descricao,cnd_cd_cnj_mct  FROM 's_database_entidade'.condicao WHERE cnd_uso = 'S' ";
            valores.clear();
            valores.add(selectCondicao);
            foiGRAVADO = false;
            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(),false,"SELECT", valores,new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                @Override
                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                    if (realizouOperacao) {
                        if (resultado != null) {
                            try {
                                if (resultado.next()) {
                                    do  {
                                        String condicaoControle = resultado.getString("cnd_controle");
                                        String condicaoDescricao = resultado.getString("cnd_descricao").trim();
                                        String condicaoConjunto = resultado.getString("cnd_cd_cnj_mct").trim();
                                        if (condicaoControle.equals(reqCndCtr)) {
                                            reqCndDesc = resultado.getString("cnd_descricao").trim();
                                            reqCndConjunto = resultado.getString("cnd_cd_cnj_mct").trim();
                                        }
                                        PedidosPOJO Condicoes = new PedidosPOJO(condicaoControle, condicaoDescricao,condicaoConjunto);
                                        LISTA_CONDICOES.add(Condicoes);
                                    } while (resultado.next());
                                }
                                resultado.close();
                                foiGRAVADO = true;
                            } catch (SQLException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            while (!foiGRAVADO) {
                try {
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            // Control methods are only loaded for a requisition that already stores a control
            // method and whose condition matched a row with a conjunto; otherwise
            // LISTA_MEIO_CONTROLE stays empty.
            if (!reqMeioCtr.equals("") && !reqCndConjunto.equals("")) {
                //ENCONTRA O CONJUNTO DE MEIOS DE CONTROLES DESTA CONDICAO
                String selectConjunto = " SELECT cnj_cd_controle  FROM 's_database_entidade'.conjunto where cnj_controle = " + reqCndConjunto + " AND cnj_tipo ='MCT' ";

                valores.clear();
                valores.add(selectConjunto);
                foiGRAVADO = false;
                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(),false,"SELECT",valores,new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao) {
                            if (resultado != null) {
                                try {
                                    ArrayList<String> modoIN = new ArrayList<>();
                                    if (resultado.next()) {
                                        do {
                                            modoIN.add(resultado.getString("cnj_cd_controle"));
                                        } while (resultado.next());
                                    }
                                    resultado.close();

                                    if (modoIN.size() > 0) {

                                        String retornoIN = new BancoDeFuncoes().adicionaPalavra(",", modoIN);

                                        String controlesConjunto = "";

                                        // Same IN clause construction as the picker: codes joined
                                        // by the separator and wrapped in IN (...).
                                        if (!retornoIN.equals("")) controlesConjunto = " IN (" + retornoIN + ") ";

                                        String selectMeioControle = " SELECT mct_controle, Mct_descricao  FROM 's_database_entidade'.meio_controle  WHERE Mct_controle " + controlesConjunto + " ORDER BY mct_controle ";

                                        valores.clear();
                                        valores.add(selectMeioControle);
                                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), false, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                            @Override
                                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                                if (realizouOperacao) {
                                                    if (resultado != null) {
                                                        try {
                                                            if (resultado.next()) {
                                                                do {
                                                                    String mctControle = resultado.getString("mct_controle");
                                                                    String mctDescricao = resultado.getString("Mct_descricao");

                                                                    if (mctControle.equals(reqMeioCtr)) reqMeioCtrDesc = mctDescricao;

                                                                    PedidosPOJO MeioCtr = new PedidosPOJO(mctControle, mctDescricao, "");
                                                                    LISTA_MEIO_CONTROLE.add(MeioCtr);
                                                                } while (resultado.next());
                                                            }
                                                            resultado.close();
                                                            foiGRAVADO = true;

                                                        } catch (SQLException e) {
                                                            e.printStackTrace();
                                                        }
                                                    }
                                                }
                                            }
                                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    } else {
                                        foiGRAVADO = true;
                                    }
                                } catch (SQLException e1) {
                                    e1.printStackTrace();
                                }
                            }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGRAVADO) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Freight again comes from the local rows keyed 1000000 when freteCTR is set.
            reqFrete = mydb.valorFretePedido("1000000",freteCTR);
            if (!pedidoCTR.equals("NOVO")) {
                String selectObservacao = " SELECT msg_mensagem  FROM 's_database_empresa'.mensagem_ctr WHERE msg_controle = '" + pedidoCTR + "' AND  Msg_origem = 'REQ'  ORDER BY msg_sequencia ";
                valores.clear();
                valores.add(selectObservacao);
                foiGRAVADO = false;


                new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(),false,"SELECT", valores,new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta(){
                    @Override
                    public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                        if (realizouOperacao) {
                            if (resultado != null) {
                                try {
                                    if (resultado.next()) {
                                        do {
                                            // Message pieces are concatenated in sequence order,
                                            // as in the other loader.
                                            reqObservacao += resultado.getString("msg_mensagem");
                                        } while (resultado.next());
                                    }
                                    resultado.close();
                                    foiGRAVADO = true;
                                } catch (SQLException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGRAVADO) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // A new requisition starts with condition and control method "0", so nothing is
            // preselected on screen.
            if (pedidoCTR.equals("NOVO")) {
                reqCndCtr = "0";
                reqMeioCtr = "0";
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            retorno.valorRetorno(reqTipoCtr, reqTipoDesc, reqCndCtr, reqCndDesc, reqMeioCtr, reqMeioCtrDesc, reqDataPrevisao, reqOrdemCompra, reqFrete, reqObservacao);
        }

        public interface AsyncResposta {
            void valorRetorno(String tipoCtrm, String tipoDescm, String cndCtrm, String cndDescm, String meioCtrm, String meioCtrDescm, String dataPrevm, String ordemCmpm, String fretem, String observacaom);
        }
    }

    /**
     * Saves the requisition on the server. doInBackground runs the optional discount and flex
     * checks, then either inserts a new requisition (after a same-day duplicate test) or rewrites
     * an existing one that is not closed or in a romaneio. Server statements are collected in
     * valores and sent in one MULTIPLO call; the boolean result, control and error text go to the
     * callback.
     */
    public static class salvaPedidoPSi extends AsyncTask<Void, Void, Boolean> {

        /**
         * Edit-path gate: starts false and turns true only when the stored requisition has no
         * closing date and no romaneio.
         */
        private boolean podeContinuarSalvar;
        /**
         * Each erro* flag maps to one text in onPostExecute; temErro stops every server write when
         * the discount or flex check fails.
         */
        private boolean retornoFuncao, temAutorizacao, erroDesconto, utilizaTesteDesconto, erroFlex, erroRomaneio, temErro;
        private DbHelper mydb;
        /**
         * volatile flag raised by each callback and polled by doInBackground, the same wait scheme
         * as the loaders.
         */
        private volatile boolean foiGRAVADO;
        private final ArrayList<String> valores = new ArrayList<>();
        /**
         * Next requisition control, next per-type code, and the sequence name built from
         * usd_dec_01; all must be found for an insert to happen.
         */
        private String codigoNovoPedido, controleNovoPedido, codigoDec01;

        private final WeakReference<Context> activityReference;
        private final AsyncResposta retorno;
        /**
         * Not final because the duplicate test can replace "NOVO" with the control of a matching
         * server requisition.
         */
        private String reqPedidoCtr;
        private final String reqCliente, reqEmpresa, reqColaborador, reqTipoCtr, reqTipoDesc, reqCndCtr, reqMeioCtr, reqDataPrevisao, reqOrdemCompra, reqObservacao;

        /**
         * descontoPermitido is the value returned by descontoMaximoInternoV3 for the product being
         * checked.
         */
        private String descontoPermitido, descontoPorcentagem;
        private final BancoDeFuncoes bf =  new BancoDeFuncoes();

        salvaPedidoPSi(Context contextSQL, String rqPedidoCtr, String rqCliente, String rqEmpresa, String rqColaborador, String rqTipoCtr, String rqTipoDesc, String rqCndCtr, String rqMeioCtr, String rqDataPrevisao, String rqOrdemCompra, String rqObservacao, boolean utilizaTesteDesconto, AsyncResposta retorno) {
            this.activityReference = new WeakReference<>(contextSQL);
            this.reqPedidoCtr = rqPedidoCtr;
            this.reqCliente = rqCliente;
            this.reqEmpresa = rqEmpresa;
            this.reqColaborador = rqColaborador;
            this.reqTipoCtr = rqTipoCtr;
            this.reqTipoDesc = rqTipoDesc;
            this.reqCndCtr = rqCndCtr;
            this.reqMeioCtr = rqMeioCtr;
            this.reqDataPrevisao = rqDataPrevisao;
            this.reqOrdemCompra = rqOrdemCompra;
            this.reqObservacao = rqObservacao;
            this.utilizaTesteDesconto = utilizaTesteDesconto;
            this.retorno = retorno;
        }

        @Override
        protected void onPreExecute() {
            // Reset on the main thread before doInBackground starts.
            temErro = false;
        }

        @Override
        protected Boolean doInBackground(Void... voids) {
            SharedPrefe.inicializaSharedPreferences(activityReference.get());
            // When TEMM_AUTORIZACAO is set, a new requisition is saved with type 4 and the chosen
            // type moves to rqm_tipo_original.
            temAutorizacao = SharedPrefe.leituraBooleanSD("TEMM_AUTORIZACAO",false);

            retornoFuncao = false;
            erroDesconto = false;
            erroFlex = false;
            erroRomaneio = false;
            mydb = DbHelper.getInstance(activityReference.get());

            boolean pedidoEnviado = false;
            // Forwarded to the flex lookup so it can treat a sent requisition differently.
            if (mydb.recebeValorSalvo(activityReference.get().getString(R.string.PedidoEnviado)).equals("SIM")) {
                pedidoEnviado = true;
            }

            // Checks each local product with a discount against the value returned for its client,
            // product, condition and quantity, stopping at the first failure.
            if (utilizaTesteDesconto) {
                Cursor resultadoProdutos = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{"rqp_cd_produto", "rqp_desconto", "rqp_valor", "rqp_quantidade"}, "rqp_controle =?", new String[]{"1000000"}, null);
                try {
                    while (resultadoProdutos.moveToNext()) {
                        String produto      = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_produto"));
                        String descontoValor = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto"));
                        String valor        = resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor"));
                        // Discount is compared as text, so only a stored "0" skips the check;
                        // "0,00" would be checked.
                        if (!descontoValor.equals("0")) {
                            descontoPorcentagem = bf.porcentagemCorreta(descontoValor, valor);
                            // Example: valor 100,00 and desconto 20,00 give descontoMinimoValor
                            // 80,00.
                            String descontoMinimoValor = bf.subtracaoPSi(valor, descontoValor);

                            descontoPermitido = "";
                            foiGRAVADO = false;

                            //Calcula o desconto máximo pro produto
                            String controleCondicao = mydb.recebeValorSalvo(activityReference.get().getString(R.string.CondicaoPedidoAtual));
                            // Uses the fragment's static codigoCliente rather than reqCliente.
                            new DatabaseInterna.descontoMaximoInternoV3(activityReference.get(), codigoCliente, produto, controleCondicao,resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_quantidade")), new DatabaseInterna.descontoMaximoInternoV3.AsyncResposta() {
                                @Override
                                public void valorRetorno(String descontoProdutov3, String porcentagemDescontoMinimav3) {
                                    descontoPermitido = descontoProdutov3;
                                    foiGRAVADO = true;
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            while (!foiGRAVADO) {
                                try {
                                    Thread.sleep(10);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                            }

                            //ARMAZENAR CASO DESCONTO SEJA MAIOR QUE O PERMITIDO
                            if (bf.valorMaiorPSi(descontoPermitido, descontoMinimoValor)) {
                                // Following the example, a returned value of 85,00 is above 80,00
                                // and fails, while 75,00 passes; the first failure ends the loop,
                                // so later products are not checked.
                                temErro = true;
                                erroDesconto = true;
                                break;
                            }
                        }
                    }
                } finally {
                    // The cursor is closed in finally, also when the loop exits through break.
                    resultadoProdutos.close();
                }
            }

            // Reads the fragment's static temCalculoFlex directly instead of taking it as an
            // argument.
            if (temCalculoFlex) {
                foiGRAVADO = false;
                new DatabaseInterna.retornaFlexDisponivelInterno(activityReference.get(), "1000000",pedidoEnviado, new DatabaseInterna.retornaFlexDisponivelInterno.AsyncResposta() {
                    @Override
                    public void valorRetorno(String flexDisponivel) {
                        if (bf.valorMaiorIgualPSi(flexDisponivel, "0")) {
                            // Zero or more keeps the discount result as the error state; a
                            // negative balance adds the flex error, so both messages can appear
                            // together.
                            temErro = erroDesconto;
                        } else {
                            temErro = true;
                            erroFlex = true;
                        }
                        foiGRAVADO = true;
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                while (!foiGRAVADO) {
                    try {
                        Thread.sleep(10);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Any discount or flex error skips every server statement and the task returns false.
            if (!temErro) {
                valores.clear();

                // Before creating a new requisition, looks for one with the same client,
                // colaborador, condition, type and registration date whose product sums match the
                // local total and flex, and reuses it.
                if (reqPedidoCtr.equals("NOVO")) {

                    //VERIFICO SE UM NOVO PEDIDO GERADO NÃO É IGUAL A UM JÁ FEITO
                    String vlTotal = mydb.retornaTotalPedido("1000000");
                    String vlFlexx = mydb.retornaFlexRequisicao("1000000");

                    // Local totals may use a comma decimal separator, which is replaced with a
                    // point for SQL; example: "150,50" becomes 150.50.
                    String selectRequisicaoExistente = " SELECT rqm_controle  FROM 's_database_estoque'.requisicao_mestre, 's_database_estoque'.requisicao_produto  where rqp_controle = rqm_controle  and rqm_cd_cadastro =" + reqCliente + " and rqm_cd_colaborador =" + reqColaborador + " and rqm_cd_condicao =" +  reqCndCtr + " and rqm_tipo =" + reqTipoCtr+ " and rqm_data_registro = '" + bf.dataAtual() + "'  group by rqm_controle  having sum(rqp_valor) = " + vlTotal.replace(",",".")  + " and sum(rqp_flex) =" + vlFlexx.replace(",", ".") ;
                    valores.add(selectRequisicaoExistente);

                    Log.e("teste",selectRequisicaoExistente,null);

                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null)  {
                                    try {
                                        if (resultado.next()) {
                                            // A match replaces "NOVO", so the save continues on
                                            // the edit path for that requisition instead of
                                            // inserting a copy.
                                            reqPedidoCtr = resultado.getString("rqm_controle").trim();
                                        }
                                        resultado.close();
                                        foiGRAVADO = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Still "NOVO" after the duplicate test: insert path.
                if (reqPedidoCtr.equals("NOVO")) {

                    valores.clear();
                    controleNovoPedido = "";
                    codigoNovoPedido = "";
                    codigoDec01 = "";

                    // Reads the next requisition control for this company from sequencia_entidade;
                    // the value is only kept when above zero.
                    String selectProximoControle = " SELECT sqe_proximo FROM 's_database_entidade'.sequencia_entidade  WHERE sqe_cd_empresa = " + reqEmpresa + " and sqe_entidade = 'REQUISICAO' ";
                    valores.add(selectProximoControle);

                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null)  {
                                    String proximoControle = "0";
                                    try {
                                        if (resultado.next()) {
                                            proximoControle = resultado.getString("sqe_proximo").trim();
                                        }
                                        resultado.close();
                                        // A missing or zero value leaves controleNovoPedido empty,
                                        // and the insert below is then skipped.
                                        if (bf.valorMaiorPSi(proximoControle, "0")) {
                                            controleNovoPedido = proximoControle;
                                        }
                                        foiGRAVADO = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Looks up usd_dec_01 for this type description in usu_diverso rows of type
                    // 100810; COMPRA descriptions and rows without a positive usd_dec_02 are
                    // excluded.
                    String selectTipoDec = " SELECT FLOOR(usd_dec_01) as usd_dec_01   FROM 's_database_entidade'.usu_diverso  WHERE usd_tipo = 100810  AND Usd_chr_01 = 'REQUISICAO'  AND Usd_chr_02 = '" + reqTipoDesc + "' AND Usd_chr_02 not in('COMPRA')  AND Usd_dec_02 > 0 ";
                    valores.clear();
                    valores.add(selectTipoDec);
                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null)  {
                                    try {
                                        codigoDec01 = "";
                                        if (resultado.next()) {
                                            codigoDec01 = resultado.getString("usd_dec_01").trim();
                                        }
                                        resultado.close();

                                        // No row for this type: the flag is raised at once,
                                        // codigoNovoPedido stays empty and no requisition is
                                        // inserted.
                                        if (codigoDec01.equals("")) {
                                            foiGRAVADO = true;
                                        } else {
                                            // The sequence name is "CTR.REQ. " followed by the
                                            // value passed through bf.strzero with width 5; that
                                            // name selects the sequencia_entidade row for the
                                            // per-type code.
                                            codigoDec01 = "CTR.REQ. " + bf.strzero(codigoDec01,5);
                                            String selectProximoCodigo = " SELECT sqe_proximo FROM 's_database_entidade'.sequencia_entidade  WHERE sqe_cd_empresa = " + reqEmpresa + " and sqe_entidade = '" + codigoDec01 + "'";

                                            valores.clear();
                                            valores.add(selectProximoCodigo);
                                            foiGRAVADO = false;
                                            new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                                                @Override
                                                public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                                    if (realizouOperacao) {
                                                        if (resultado != null)  {
                                                            String proximoCodigo = "0";
                                                            try {
                                                                if (resultado.next()) {
                                                                    proximoCodigo = resultado.getString("sqe_proximo").trim();
                                                                }
                                                                resultado.close();
                                                                if (bf.valorMaiorPSi(proximoCodigo, "0")) {
                                                                    codigoNovoPedido = proximoCodigo;
                                                                }
                                                                foiGRAVADO = true;
                                                            } catch (SQLException e) {
                                                                e.printStackTrace();
                                                            }
                                                        }
                                                    }
                                                    foiGRAVADO = true;
                                                }
                                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                                        }
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                        foiGRAVADO = true;
                                    }
                                }
                            }
                            // Covers failure and a null result set; on success the flag is raised
                            // either above (no type row) or by the inner query's callback.
                            if (!realizouOperacao || resultado == null) foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    // One wait covers both the type lookup and the chained per-type sequence
                    // query.
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Both numbers are needed; if either is missing nothing is sent and
                    // retornoFuncao stays false, so the callback reports failure with an empty
                    // message.
                    if (!controleNovoPedido.equals("") && !codigoNovoPedido.equals("")) {

                        String requisicaoTipo, requisicaoTipoOriginal;
                        // With authorisation the row is saved as type 4 and the chosen type goes
                        // to rqm_tipo_original; without it the chosen type is saved and the
                        // original is 0.
                        if (temAutorizacao) {
                            requisicaoTipo = "4";
                            requisicaoTipoOriginal = reqTipoCtr;
                        } else  {
                            requisicaoTipo = reqTipoCtr;
                            requisicaoTipoOriginal = "0";
                        }

                        valores.clear();
                        // Both sequences are advanced by one in the same batch as the inserts.
                        // Example: sqe_proximo 520 is used for the new requisition and written
                        // back as 521.
                        valores.add(" UPDATE 's_database_entidade'.sequencia_entidade  SET sqe_proximo = " + bf.somaPSi(controleNovoPedido, "1") + "  WHERE sqe_cd_empresa = " + reqEmpresa + " and sqe_entidade = 'REQUISICAO' LIMIT 1 ");
                        valores.add(" UPDATE 's_database_entidade'.sequencia_entidade  SET sqe_proximo = " + bf.somaPSi(codigoNovoPedido, "1") + "  WHERE sqe_cd_empresa = " + reqEmpresa + " and sqe_entidade = '" + codigoDec01 + "' LIMIT 1 ");
                        // Master insert: purchase order has single quotes removed and backslashes
                        // doubled, and the expected date loses its hyphens, so yyyy-MM-dd becomes
                        // an eight-digit yyyyMMdd number and "0" stays 0.
                        valores.add(" INSERT INTO 's_database_empresa'.requisicao_mestre " +
                                " ( " +
                                " rqm_controle, " +
                                " rqm_cd_cadastro, " +
                                " rqm_cd_colaborador, " +
                                " rqm_cd_condicao, " +
                                " rqm_tipo, " +
                                " rqm_data_registro, " +
                                " rqm_codigo, " +
                                " rqm_cd_meio_controle, " +
                                " rqm_ordem_compra, " +
                                " rqm_data_previsao, " +
                                " rqm_tipo_original " +
                                ") VALUES (" +
                                "" + controleNovoPedido + "," +
                                "" + reqCliente + "," +
                                "" + reqColaborador + "," +
                                "" + reqCndCtr + "," +
                                "" + requisicaoTipo + ",'" +
                                "" + bf.dataAtual() + "'," +
                                "" + codigoNovoPedido + "," +
                                "" + reqMeioCtr + ",'" +
                                "" + reqOrdemCompra.replace("'","").replace("\\","\\\\") + "'," +
                                "" + reqDataPrevisao.replace("-","") + "," +
                                "" + requisicaoTipoOriginal + " ) " );

                        //PEGA OS PRODUTOS NA TABELA REQUISICAO PRODUTO E TRANSFERE PARA SERVIDOR
                        Cursor resultadoProdutos = mydb.selectCMPPSi(new String[]{"requisicao_produto"}, new String[]{
                                ("rqp_controle"),
                                ("rqp_cd_produto"),
                                ("psi_ctr_empresa"),
                                ("rqp_quantidade"),
                                ("rqp_desconto"),
                                ("rqp_valor"),
                                ("rqp_cd_combinacao"),
                                ("rqp_sequencia"),
                                ("rqp_sq_combinacao"),
                                ("rqp_flex")}, "rqp_controle =?", new String[]{"1000000"}, null);

                        try {
                            // Each local product row keyed 1000000 becomes one server insert under
                            // the new control, appended after the master statements.
                            while (resultadoProdutos.moveToNext()) {

                                Log.e("teste","|" +
                                        controleNovoPedido + "|" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_produto")) + "|" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex")) + "|",null);

                                // Quantity goes through ajeitaDecimal; discount and value have
                                // comma separators turned into points and are sent quoted.
                                // Example: desconto "2,5" is sent as '2.5'.
                                valores.add(
                                        " INSERT INTO 's_database_empresa'.requisicao_produto (" +
                                        "  rqp_controle," +
                                        "  rqp_cd_produto," +
                                        "  rqp_quantidade," +
                                        "  rqp_desconto," +
                                        "  rqp_valor," +
                                        "  rqp_cd_combinacao," +
                                        "  rqp_sequencia," +
                                        "  rqp_sq_combinacao," +
                                        "  rqp_flex" +
                                        "  ) VALUES (" +
                                        controleNovoPedido + "," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_produto"))+ "," +
                                        bf.ajeitaDecimal(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_quantidade"))) + ",'" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto")).replace(",",".") + "','" + resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")).replace(",",".") + "'," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_combinacao")) + "," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sequencia")) + "," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sq_combinacao")) + ",'" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex")) + "' ) "
                                );
                            }
                        } finally {
                            resultadoProdutos.close();
                        }

                        // montaMensagemCTRCampos returns the observation as a list of pieces;
                        // piece i is stored with msg_sequencia i and msg_tipo 0, in the order the
                        // loaders read them back.
                        ArrayList<String> arrayObservacao = bf.montaMensagemCTRCampos(reqObservacao);
                        for (int i =0; i < arrayObservacao.size(); i++) {
                            valores.add(" INSERT INTO 's_database_empresa'.mensagem_ctr " +
                                    " (" +
                                    "  msg_controle, " +
                                    "  msg_origem, " +
                                    "  msg_tipo, " +
                                    "  msg_sequencia, " +
                                    "  msg_mensagem, " +
                                    "  msg_data_registro " +
                                    "  ) VALUES (" +
                                    controleNovoPedido + ",'REQ',0," +
                                    i + ",'" +
                                    textoSql(arrayObservacao.get(i)) + "','" + bf.dataAtual() + "' ) "
                            );
                        }

                        foiGRAVADO = false;
                        // MULTIPLO sends every collected statement in one call; its success alone
                        // decides retornoFuncao on this path.
                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "MULTIPLO", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                if (realizouOperacao) {
                                    retornoFuncao = true;
                                    foiGRAVADO = true;
                                } else {
                                    retornoFuncao = false;
                                    foiGRAVADO = true;
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        // Polls every 50 ms for the batch; the flag is raised on both success and
                        // failure.
                        while (!foiGRAVADO) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                } else {

                    // Edit path. Starts as blocked with the romaneio error so a missing row or
                    // failed query leaves it blocked; controleNovoPedido takes the existing
                    // control for the callback.
                    erroRomaneio = true;
                    podeContinuarSalvar = false;
                    controleNovoPedido = reqPedidoCtr;

                    // Reads the closing date and romaneio code of the existing requisition.
                    String select = " SELECT rqm_controle, rqm_data_fechamento, rqm_cd_romaneio  FROM 's_database_empresa'.requisicao_mestre  WHERE rqm_controle=" + controleNovoPedido;

                    valores.clear();
                    valores.add(select);
                    foiGRAVADO = false;
                    new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "SELECT", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                        @Override
                        public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                            if (realizouOperacao) {
                                if (resultado != null)  {
                                    try {
                                        if (resultado.next()) {
                                            String dataFechamento = "0";
                                            // Reads every returned row until next() fails or the
                                            // task is cancelled; a closing date on any row carries
                                            // over, because dataFechamento is never reset to "0".
                                            while(!isCancelled()) {
                                                if (resultado.getString("rqm_data_fechamento") != null) {
                                                    dataFechamento = resultado.getString("rqm_data_fechamento").trim();
                                                }

                                                if (resultado.getString("rqm_cd_romaneio") != null) {
                                                    // A non-zero romaneio with no closing date sets
                                                    // dataFechamento to a fixed non-"0" value so the
                                                    // test below treats the requisition as locked.
                                                    if (resultado.getInt("rqm_cd_romaneio") != 0 && dataFechamento.equalsIgnoreCase("0")) {
                                                        dataFechamento = "2023-05-16";
                                                    }
                                                }

                                                if (!resultado.next()) {
                                                    break;
                                                }
                                            }

                                            // Only a requisition with no closing date and no
                                            // romaneio may be rewritten; otherwise the callback
                                            // receives the romaneio message.
                                            if (dataFechamento.equals("0")) {
                                                podeContinuarSalvar = true;
                                                erroRomaneio = false;
                                            } else {
                                                podeContinuarSalvar = false;
                                                erroRomaneio = true;
                                                retornoFuncao = false;
                                            }
                                        }
                                        resultado.close();
                                        foiGRAVADO = true;
                                    } catch (SQLException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            foiGRAVADO = true;
                        }
                    }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    while (!foiGRAVADO) {
                        try {
                            Thread.sleep(10);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                    // Rewrite: delete all server products and REQ messages of this requisition,
                    // update the master fields, then insert the current local products and
                    // messages, all in one MULTIPLO batch.
                    if (podeContinuarSalvar) {

                        //ALTERANDO O PEDIDO
                        valores.clear();
                        // The deletes come first in the list so the re-inserted products and
                        // messages do not collide with the old rows.
                        valores.add(" DELETE FROM 's_database_empresa'.requisicao_produto WHERE rqp_controle = " + reqPedidoCtr);
                        valores.add(" DELETE FROM 's_database_empresa'.mensagem_ctr WHERE msg_controle = " + reqPedidoCtr + " AND msg_origem = 'REQ' ");
                        // Only condition, control method, expected date and purchase order are
                        // updated; client, colaborador and type stay as stored. Date and purchase
                        // order get the same treatment as in the insert.
                        valores.add(" UPDATE 's_database_empresa'.requisicao_mestre  SET rqm_cd_condicao = " + reqCndCtr + ", rqm_cd_meio_controle = " + reqMeioCtr + ", rqm_data_previsao = " + reqDataPrevisao.replace("-","") + ", rqm_ordem_compra = '" + reqOrdemCompra.replace("'","").replace("\\","\\\\") + "'  WHERE rqm_controle = " + reqPedidoCtr + " LIMIT 1 ");
                        //ATUALIZANDO OS PRODUTOS
                        Cursor resultadoProdutos = mydb.selectCMPPSi(new String[] {"requisicao_produto"}, new String[] {"rqp_controle", "rqp_cd_produto", "rqp_quantidade", "rqp_desconto", "rqp_valor", "rqp_cd_combinacao", "rqp_sequencia", "rqp_sq_combinacao", "rqp_flex"}, "rqp_controle =?", new String[] {"1000000"},null);
                        try {
                            while (resultadoProdutos.moveToNext()) {

                                Log.e("teste","|" +
                                        reqPedidoCtr + "|" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_produto")) + "|" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex")) + "|",null);

                                // Same product insert as the new-requisition path, but under the
                                // existing control.
                                valores.add(" INSERT INTO 's_database_empresa'.requisicao_produto (" +
                                        "  rqp_controle," +
                                        "  rqp_cd_produto," +
                                        "  rqp_quantidade," +
                                        "  rqp_desconto," +
                                        "  rqp_valor," +
                                        "  rqp_cd_combinacao," +
                                        "  rqp_sequencia," +
                                        "  rqp_sq_combinacao," +
                                        "  rqp_flex" +
                                        "  ) VALUES (" +
                                        reqPedidoCtr+ "," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_produto")) + "," +
                                        bf.ajeitaDecimal(resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_quantidade"))) + ",'" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_desconto")).replace(",",".") + "','" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_valor")).replace(",",".") + "'," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_cd_combinacao")) + "," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sequencia")) + "," +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_sq_combinacao")) + ",'" +
                                        resultadoProdutos.getString(resultadoProdutos.getColumnIndex("rqp_flex"))  + "' ) "
                                );
                            }
                        } finally {
                            resultadoProdutos.close();
                        }

                        //ATUALIZA A OBSERVACAO NO SERVIDOR
                        ArrayList<String> arrayObservacao = bf.montaMensagemCTRCampos(reqObservacao);
                        for (int i = 0; i < arrayObservacao.size(); i++) {
                            // Same message insert as the new path, except msg_tipo takes the type
                            // code here instead of 0.
                            valores.add(" INSERT INTO 's_database_empresa'.mensagem_ctr" +
                                    " (" +
                                    "  msg_controle, " +
                                    "  msg_origem, " +
                                    "  msg_tipo, " +
                                    "  msg_sequencia, " +
                                    "  msg_mensagem, " +
                                    "  msg_data_registro " +
                                    "  ) VALUES (" +
                                    reqPedidoCtr + ",'REQ'," +
                                    reqTipoCtr + "," +
                                    i + ",'" +
                                    textoSql(arrayObservacao.get(i)) + "','" +
                                    bf.dataAtual() + "' ) "
                            );
                        }

                        foiGRAVADO = false;
                        new DatabaseInterna.operacaoDatabaseInterna(activityReference.get(), true, "MULTIPLO", valores, new DatabaseInterna.operacaoDatabaseInterna.AsyncResposta() {
                            @Override
                            public void valorRetorno(boolean realizouOperacao, ResultSet resultado) {
                                if (realizouOperacao) {
                                    retornoFuncao = true;
                                    foiGRAVADO = true;
                                } else {
                                    retornoFuncao = false;
                                    foiGRAVADO = true;
                                }
                            }
                        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        while (!foiGRAVADO) {
                            try {
                                Thread.sleep(50);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                // Validation failure returns false without touching the server; onPostExecute
                // builds the message from the erro* flags.
                return false;
            }
            // True only when a MULTIPLO batch ran and succeeded; a skipped insert or a blocked
            // edit returns false.
            return retornoFuncao;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            String mensagemErro = "";
            // The romaneio text replaces, not extends, the earlier text, while the flex text is
            // appended. Example: discount and flex failures together give both sentences.
            if (erroDesconto) mensagemErro = "Produtos com desconto acima do permitido. \n";
            if (erroRomaneio) mensagemErro = "Requisição não é mais possível de editar, está finalizada ou em um romaneio. \n";
            if (erroFlex) mensagemErro += " Valor do Flex precisa estar positivo. \n";
            // On the edit path controleNovoPedido is the existing control, or the matched
            // duplicate's control.
            retorno.valorRetorno(aBoolean, controleNovoPedido, mensagemErro);
        }

        public interface AsyncResposta {
            /**
             * fezOperacao is the doInBackground result; mensagemErro is empty when no validation
             * flag was set.
             */
            void valorRetorno(boolean fezOperacao, String novoControle, String mensagemErro);
        }

        /**
         * Prepares text for a single-quoted SQL literal: null becomes "", backslashes are doubled,
         * then single quotes are doubled. Example: it's becomes it''s and a\b becomes a\\b.
         */
        private static String textoSql(String valor) {
            if (valor == null) return "";
            return valor.replace("\\", "\\\\").replace("'", "''");
        }

    }
}

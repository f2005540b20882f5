package com.mobile.psi.psipedidos3.bancoDeDados;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.mobile.psi.psipedidos3.bancoDeFuncoes.BancoDeFuncoes;

/**
 * Opens and creates the app's single local SQLite database, and holds the full table layout used
 * on first install.
 */
public class DbHelper extends SQLiteOpenHelper{

    /**
     * SQLiteOpenHelper stores this number in the database file and compares it on open. Raising it
     * makes onUpgrade run for existing installs. Lowering it makes onDowngrade run, and by default
     * that throws SQLiteException. onCreate only ever runs for a file that does not exist yet.
     */
    private static final int DATABASE_VERSAO = 24;
    /**
     * Shared instance for the whole process. It is created lazily by getInstance and never
     * cleared.
     */
    private static DbHelper mInstance = null;
    private final String CONEXAO_01 = "CONEXAO_01",
            CONEXAO_INTERNA_00 = "CONEXAO_INTERNA_00";
    private BancoDeFuncoes bf = new BancoDeFuncoes();

    /**
     * Private so that callers go through getInstance, which keeps every part of the app on the
     * same connection pool. The null factory selects the default cursor factory.
     */
    private DbHelper(Context contexto, String nome){
        super(contexto, nome, null, DATABASE_VERSAO);
    }//construtor

    /**
     * The file name is fixed. Changing it makes the app open a brand new, empty database through
     * onCreate, and the old file stays on disk untouched.
     */
    private static String nomeDatabase(Context contexto){
        String nomeDB;

        // Any database file with a different name is not seen by this helper.
        nomeDB = "PSiMobile_V3.019.db";

        return nomeDB;
    }//nomeDatabase

    /**
     * Returns the one shared helper. The application context is stored instead of the caller's, so
     * an Activity passed in is not kept alive by this static reference.
     */
    public static DbHelper getInstance(Context ctx) {
        if (mInstance == null) {
            // Only the context of the first call is used. Later calls ignore ctx and return the
            // existing instance.
            mInstance = new DbHelper(ctx.getApplicationContext(), nomeDatabase(ctx.getApplicationContext()));
        }
        return mInstance;
    }//getInstance

    /**
     * SQLiteOpenHelper calls this once, when the database file is first created, and wraps it in a
     * transaction. If any CREATE below throws, nothing is kept, the version is not recorded, and
     * onCreate runs again on the next open. Schema changes made here reach only fresh installs.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

// --------------------------------          cria tabela        --------------------
        String SQL_CREATE_TABELA_BANCODADOS =
                "CREATE TABLE banco_dados (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "bd_nome TEXT NOT NULL DEFAULT '' , " +
                        "bd_ip_servidor TEXT NOT NULL DEFAULT ''  , " +
                        "bd_porta TEXT NOT NULL DEFAULT ''  , " +
                        "bd_usuario TEXT NOT NULL DEFAULT ''  , " +
                        "bd_senha TEXT NOT NULL DEFAULT ''  ," +
                        "bd_aut_codigo TEXT NOT NULL DEFAULT ''  ," +
                        "bd_aut_cd_colaborador TEXT NOT NULL DEFAULT ''  ," +
                        "bd_aut_email TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_database TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_cd_empresa TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_empresa TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_decimais_qtd TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_decimais_unt TEXT NOT NULL DEFAULT ''  ," +
                        "bd_entidade TEXT NOT NULL DEFAULT ''  ," +
                        "bd_empresa TEXT NOT NULL DEFAULT ''  ," +
                        "bd_estoque TEXT NOT NULL DEFAULT ''  ," +
                        "bd_valores TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_pedido_minimo TEXT NOT NULL DEFAULT ''  ," +
                        "bd_tipo TEXT NOT NULL DEFAULT ''  ," +
                        "bd_id_ultima_atualizacao TEXT NOT NULL DEFAULT ''  ," +
                        "bd_numero_unico TEXT NOT NULL DEFAULT ''   );";

        //START - salvaDados - Save Data
        String SQL_CREATE_TABELA_SALVADADOS =
                "CREATE TABLE salvaDados (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "sd_controle TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo1 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo2 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo3 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo4 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo5 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo6 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo7 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo8 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo9 TEXT NOT NULL DEFAULT ''  , " +
                        "sd_campo10 TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - subdivisao_produto - Subdivision Product
        String SQL_CREATE_TABELA_SUBDIVISAO_PRODUTO =
                "CREATE TABLE subdivisao_produto (" +
                        "sdp_estruturado TEXT PRIMARY KEY, " +
                        "sdp_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_indicador TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_margem TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_tp_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_inventario TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_data_movimento TEXT , " +
                        "sdp_campo TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_tipo_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "sdp_cores TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - produto - Product
        String SQL_CREATE_TABELA_PRODUTO =
                "CREATE TABLE produto (" +
                        "Prd_controle INTEGER PRIMARY KEY, " +
                        "Prd_estruturado TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_descricao_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_tp_imposto TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_alternativo TEXT NOT NULL DEFAULT ''  , " +
                        "Prd_unidade TEXT NOT NULL DEFAULT ''  , " +
                        "prd_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "prd_data_movimento TEXT , " +
                        "prd_class_fiscal TEXT NOT NULL DEFAULT ''  , " +
                        "prd_peso_liquido TEXT NOT NULL DEFAULT ''  , " +
                        "prd_peso_bruto TEXT NOT NULL DEFAULT ''  , " +
                        "prd_inativo TEXT NOT NULL DEFAULT ''  , " +
                        "prd_fora_linha TEXT NOT NULL DEFAULT ''  , " +
                        "prd_desconto_limite TEXT NOT NULL DEFAULT ''  , " +
                        "prd_campo TEXT NOT NULL DEFAULT ''  , " +
                        "prd_ordenacao_combinacao TEXT NOT NULL DEFAULT '1'  , " +
                        "prd_class_fiscal_ex TEXT NOT NULL DEFAULT ''  , " +
                        "prd_cd_combinacao01 TEXT NOT NULL DEFAULT ''  , " +
                        "prd_cd_combinacao02 TEXT NOT NULL DEFAULT ''  , " +
                        "prd_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "prd_tipo_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "prd_cd_marca TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - produto_valor - Product value
        String SQL_CREATE_TABELA_PRODUTO_VALOR =
                "CREATE TABLE produto_valor (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "prv_cd_produto TEXT NOT NULL DEFAULT ''   , " +
                        "prv_data TEXT , " +
                        "prv_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "prv_valor TEXT NOT NULL DEFAULT ''  , " +
                        "prv_sequencia TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - cadastro - Registration
        String SQL_CREATE_TABELA_CADASTRO =
                "CREATE TABLE cadastro (" +
                        "Cds_controle INTEGER PRIMARY KEY, " +
                        "Cds_nome TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_nome_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fantasia TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fantasia_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_endereco TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_bairro TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_cd_cidade TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_cep TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_documento1 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_documento2 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_documento3 TEXT NOT NULL DEFAULT ''  , " +
                        "cds_campo TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_industria TEXT NOT NULL DEFAULT ''  , " +
                        "cds_tabela_valor TEXT NOT NULL DEFAULT '0'  , " +
                        "cds_inativo TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fone1 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_fone2 TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "Cds_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "cds_data_movimento TEXT , " +
                        "Cds_cd_atividade TEXT NOT NULL DEFAULT ''  , " +
                        "cds_email TEXT NOT NULL DEFAULT ''  , " +
                        "cds_numero TEXT NOT NULL DEFAULT ''  , " +
                        "cds_complemento TEXT NOT NULL DEFAULT ''  , " +
                        "cds_email_nfe TEXT NOT NULL DEFAULT ''  , " +
                        "cds_contato TEXT NOT NULL DEFAULT ''  , " +
                        "cds_email_contato TEXT NOT NULL DEFAULT ''  , " +
                        "cds_cliente_novo TEXT NOT NULL DEFAULT ''  , " +
                        "cds_limite_credito TEXT NOT NULL DEFAULT ''  ); ";

        //END

        //START - imagem - Images
        String SQL_CREATE_TABELA_IMAGEM =
                "CREATE TABLE imagem (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "img_controle TEXT NOT NULL DEFAULT ''  , " +
                        "img_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "img_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "img_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "img_imagem TEXT NOT NULL DEFAULT ''  , " +
                        "img_data_modificacao TEXT ); ";
        //END

        //START - cidade - City
        String SQL_CREATE_TABELA_CIDADE =
                "CREATE TABLE cidade (" +
                        "Cid_controle INTEGER PRIMARY KEY, " +
                        "Cid_nome TEXT NOT NULL DEFAULT ''  , " +
                        "Cid_nome_sem_acento TEXT NOT NULL DEFAULT ''  , " +
                        "Cid_cd_pais TEXT NOT NULL DEFAULT ''  , " +
                        "cid_data_movimento TEXT , " +
                        "Cid_cd_estado TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - usu_diverso - uso Indiferente
        String SQL_CREATE_TABELA_USO_DIVERSO =
                "CREATE TABLE usu_diverso (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "Usd_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_codigo TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_int_01 TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_int_02 TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_chr_01 TEXT NOT NULL DEFAULT ''  , " +
                        "Usd_chr_02 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_dec_01 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_dec_02 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_dec_03 TEXT NOT NULL DEFAULT ''  , " +
                        "usd_data_movimento TEXT , " +
                        "usd_dta_01 TEXT ); ";
        //END

        //START - condicao (pagamento)
        String SQL_CREATE_TABELA_CONDICAO =
                "CREATE TABLE condicao (" +
                        "cnd_controle INTEGER PRIMARY KEY, " +
                        "cnd_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo01 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo02 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo03 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo04 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo05 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo06 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo07 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo08 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo09 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo10 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo11 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo12 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo13 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_destaque TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo14 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo15 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo16 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo17 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo18 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo19 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo20 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo21 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo22 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo23 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_prazo24 TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_cd_cnj_mct TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_uso TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_conferencia TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_tp_saldo TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_coeficiente TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_data_movimento TEXT , " +
                        "cnd_data_inicial TEXT , " +
                        "cnd_pda TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_dia_fixo TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_proibe_desconto TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_dsc_maximo TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_acr_financeiro TEXT NOT NULL DEFAULT ''  , " +
                        "cnd_frente_caixa TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - conjunto
        String SQL_CREATE_TABELA_CONJUNTO =
                "CREATE TABLE conjunto (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "cnj_controle TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_valor TEXT NOT NULL DEFAULT ''  , " +
                        "cnj_cd_controle TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - meio_controle
        String SQL_CREATE_TABELA_MEIO_CONTROLE =
                "CREATE TABLE meio_controle (" +
                        "Mct_controle INTEGER PRIMARY KEY, " +
                        "Mct_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_uso TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_financeiro TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_pagamento TEXT NOT NULL DEFAULT ''  , " +
                        "Mct_imp_bloqueto TEXT NOT NULL DEFAULT ''  , " +
                        "mct_cd_banco TEXT NOT NULL DEFAULT ''  , " +
                        "mct_conta_contabil TEXT NOT NULL DEFAULT ''  , " +
                        "mct_ctr_recibo TEXT NOT NULL DEFAULT ''  , " +
                        "mct_pda TEXT NOT NULL DEFAULT ''  , " +
                        "mct_decimais TEXT NOT NULL DEFAULT ''  , " +
                        "mct_arredondamento TEXT NOT NULL DEFAULT ''  , " +
                        "mct_conta_negociacao TEXT NOT NULL DEFAULT ''  , " +
                        "mct_liberacoes TEXT NOT NULL DEFAULT ''  , " +
                        "mct_meio_recebimento TEXT NOT NULL DEFAULT ''  , " +
                        "mct_coeficiente TEXT NOT NULL DEFAULT ''  , " +
                        "mct_zerar_comissao TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - estoque_externo (External stock)
        String SQL_CREATE_TABELA_ESTOQUE_EXTERNO =
                "CREATE TABLE estoque_externo (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ese_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "ese_estoque TEXT NOT NULL DEFAULT ''  , " +
                        "ese_saldo TEXT NOT NULL DEFAULT ''  , " +
                        "ese_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "ese_sq_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "ese_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "ese_requisicao TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - ncm_resumo
        String SQL_CREATE_TABELA_NCM_RESUMO =
                "CREATE TABLE ncm_resumo (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ncm_codigo TEXT NOT NULL DEFAULT ''  , " +
                        "ncm_excecao TEXT NOT NULL DEFAULT ''  , " +
                        "ncm_ipi TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - controle_imposto (icms)
        String SQL_CREATE_TABELA_CONTROLE_IMPOSTO =
                "CREATE TABLE controle_imposto (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "ctr_tp_imposto TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cd_pais TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cd_estado TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_tp_contrib TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cd_operacao TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_controle TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_icm TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_icm TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_ipi TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_subst_trib TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_destino TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_pis TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cofins TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_issqn TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_issqn TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_cfop TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_sit_trib TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_ipi_base_icm TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_importacao TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_icm_fcp TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_icm_st TEXT NOT NULL DEFAULT ''  , " +
                        "ctr_base_pis_cof TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - colaborador (seller)
        String SQL_CREATE_TABELA_COLABORADOR =
                "CREATE TABLE colaborador (" +
                        "Clb_controle INTEGER PRIMARY KEY, " +
                        "Clb_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "Clb_nome TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - requisicao_mestre
        String SQL_CREATE_TABELA_REQUISICAO_MESTRE =
                "CREATE TABLE requisicao_mestre (" +
                        "rqm_idUnica INTEGER PRIMARY KEY, " +
                        "rqm_controle INTEGER NOT NULL DEFAULT 0  , " +
                        "rqm_controle_externo TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_codigo INTEGER NOT NULL DEFAULT 0  , " +
                        "rqm_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_data_registro TEXT , " +
                        "rqm_data_fechamento TEXT , " +
                        "rqm_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_condicao TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_data_previsao TEXT , " +
                        "rqm_indicador TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_controle TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_meio_controle TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_cd_ordem_compra TEXT NOT NULL DEFAULT ''  , " +
                        "rqm_parametros TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_exp TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_impTEXT NOT NULL DEFAULT ''  );  ";
        //END

        //START - requisicao_produto
        String SQL_CREATE_TABELA_REQUISICAO_PRODUTO =
                "CREATE TABLE requisicao_produto (" +
                        "rqp_idUnica INTEGER PRIMARY KEY, " +
                        "rqp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_sequencia INTEGER NOT NULL DEFAULT 0  , " +
                        "rqp_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "psi_ctr_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_quantidade TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_valor TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_cd_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_sq_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_flex TEXT NOT NULL DEFAULT '0'  , " +
                        "rqp_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "rqp_desconto TEXT NOT NULL DEFAULT ''   );";
        //END

        //START - mensagem_ctr (log de interações)
        String SQL_CREATE_TABELA_MENSAGEM_CTR =
                "CREATE TABLE mensagem_ctr (" +
                        "msg_idUnica INTEGER PRIMARY KEY, " +
                        "msg_controle TEXT NOT NULL DEFAULT ''  , " +
                        "msg_origem TEXT NOT NULL DEFAULT ''  , " +
                        "msg_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "msg_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "msg_data_registro TEXT , " +
                        "msg_mensagem TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - documentos_mestre
        String SQL_CREATE_TABELA_DOCUMENTO_MESTRE =
                "CREATE TABLE documentos_mestre (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "dcm_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_data_registro TEXT , " +
                        "dcm_documento TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_operacao TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_condicao TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_meio_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "dcm_valor TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - documentos_produto
        String SQL_CREATE_TABELA_DOCUMENTO_PRODUTO =
                "CREATE TABLE documentos_produto (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "dcp_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_quantidade TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_vlr_produto TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_vlr_imposto TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_sq_combinacao TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_combinacao03 TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "dcp_vlr_adicional TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - documentos_vencimento
        String SQL_CREATE_TABELA_DOCUMENTOS_VENCIMENTO =
                "CREATE TABLE documentos_vencimento (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "dcv_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_controle TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_data_vencimento TEXT , " +
                        "dcv_situacao TEXT NOT NULL DEFAULT ''  , " +
                        "dcv_saldo TEXT  NOT NULL DEFAULT ''  ); ";
        //END

        //START - operacao
        String SQL_CREATE_TABELA_OPERACAO =
                "CREATE TABLE operacao (" +
                        "opr_controle INTEGER PRIMARY KEY, " +
                        "opr_modelo_fiscal TEXT NOT NULL DEFAULT ''  , " +
                        "opr_tipo_registro TEXT NOT NULL DEFAULT ''  , " +
                        "opr_descricao TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - combinacao_produto (product combination)
        String SQL_CREATE_TABELA_COMBINACAO_PRODUTO =
                "CREATE TABLE combinacao_produto (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "cmp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_seq_apr TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_codigo TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_inativo TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_posicao TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_codigo2 TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_tip_filtro TEXT NOT NULL DEFAULT ''  , " +
                        "cmp_referencia TEXT NOT NULL DEFAULT ''   ); ";
        //END

        //START - psi_html (Html parameters)
        String SQL_CREATE_TABELA_PSIHTML =
                "CREATE TABLE psi_html (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "phl_identificador TEXT NOT NULL DEFAULT ''  , " +
                        "phl_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "phl_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "phl_nome_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "phl_nome TEXT NOT NULL DEFAULT ''  , " +
                        "phl_html_texto TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - promocao (Promotions)
        String SQL_CREATE_TABELA_PROMOCAO =
                "CREATE TABLE promocao (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "prm_controle TEXT NOT NULL DEFAULT ''  , " +
                        "prm_descricao TEXT NOT NULL DEFAULT ''  , " +
                        "prm_data_inicial TEXT NOT NULL DEFAULT ''  , " +
                        "prm_cd_tabela TEXT NOT NULL DEFAULT ''  , " +
                        "prm_tipo TEXT NOT NULL DEFAULT ''  , " +
                        "prm_data_final TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - promocao_produto (product promotion)
        String SQL_CREATE_TABELA_PROMOCAO_PRODUTO =
                "CREATE TABLE promocao_produto (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "prp_controle TEXT NOT NULL DEFAULT ''  , " +
                        "prp_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "prp_quantidade TEXT NOT NULL DEFAULT ''  , " +
                        "prp_valor TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - promocao_cadastro (client promotion)
        String SQL_CREATE_TABELA_PROMOCAO_CADASTRO =
                "CREATE TABLE promocao_cadastro (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "prc_controle TEXT NOT NULL DEFAULT ''  , " +
                        "prc_cd_cadastro TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - requisicoes_flex
        String SQL_CREATE_TABELA_REQUISICOES_FLEX =
                "CREATE TABLE requisicoes_flex (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "rqf_cd_empresa TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_cd_produto TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_requisicao TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_data TEXT NOT NULL DEFAULT ''  , " +
                        "rqf_valor TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - cad_esp
        String SQL_CREATE_TABELA_CAD_ESP =
                "CREATE TABLE cad_esp (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "cde_controle TEXT NOT NULL DEFAULT ''  , " +
                        "cde_sequencia TEXT NOT NULL DEFAULT ''  , " +
                        "cde_sequencia_01 TEXT NOT NULL DEFAULT ''  , " +
                        "cde_campo01 TEXT NOT NULL DEFAULT ''  ); ";
        //END

        //START - visita (visit)
        String SQL_CREATE_TABELA_VISITA =
                "CREATE TABLE visita (" +
                        "_id INTEGER PRIMARY KEY, " +
                        "vis_cd_cadastro TEXT NOT NULL DEFAULT ''  , " +
                        "vis_cd_colaborador TEXT NOT NULL DEFAULT ''  , " +
                        "vis_data TEXT ); ";
        //END

        db.execSQL(SQL_CREATE_TABELA_BANCODADOS);
        // Tables declared with AUTOINCREMENT never reuse a deleted _id. SQLite also creates its
        // internal sqlite_sequence table the first time one of them is defined.
        db.execSQL(SQL_CREATE_TABELA_SALVADADOS);

        // The key of subdivisao_produto is TEXT. Only uniqueness is enforced, so '01' and '1' are
        // two different rows.
        db.execSQL(SQL_CREATE_TABELA_SUBDIVISAO_PRODUTO);

        // Tables whose key is a plain INTEGER PRIMARY KEY, such as produto here, use that column
        // as the rowid. Inserting an existing key fails unless a conflict strategy is given. If
        // the key is left out, SQLite picks max+1, so keys freed at the end can be handed out
        // again.
        db.execSQL(SQL_CREATE_TABELA_PRODUTO);
        db.execSQL(SQL_CREATE_TABELA_PRODUTO_VALOR);

        // No table declares a foreign key, so the order of these CREATE statements does not affect
        // correctness. A new table can go anywhere in this list.
        db.execSQL(SQL_CREATE_TABELA_NCM_RESUMO);

        db.execSQL(SQL_CREATE_TABELA_ESTOQUE_EXTERNO);

        db.execSQL(SQL_CREATE_TABELA_CONTROLE_IMPOSTO);

        db.execSQL(SQL_CREATE_TABELA_CADASTRO);

        db.execSQL(SQL_CREATE_TABELA_IMAGEM);

        // Date columns such as cid_data_movimento allow null with no default. Unlike the text
        // columns, a missing value reads back as null, not ''.
        db.execSQL(SQL_CREATE_TABELA_CIDADE);

        db.execSQL(SQL_CREATE_TABELA_USO_DIVERSO);

        db.execSQL(SQL_CREATE_TABELA_CONDICAO);

        db.execSQL(SQL_CREATE_TABELA_CONJUNTO);

        db.execSQL(SQL_CREATE_TABELA_MEIO_CONTROLE);

        db.execSQL(SQL_CREATE_TABELA_COLABORADOR);

        // requisicao_mestre and requisicao_produto both carry psi_ctr_empresa. Code that reads one
        // table by company has to filter the other the same way, because nothing in the schema
        // ties them together.
        db.execSQL(SQL_CREATE_TABELA_REQUISICAO_MESTRE);
        // Most columns are TEXT NOT NULL DEFAULT ''. An insert that leaves a column out stores '',
        // but an insert that passes null for it fails with a constraint error. Numeric values kept
        // in TEXT columns compare and sort as strings, so '10' sorts before '9' unless the query
        // casts them.
        db.execSQL(SQL_CREATE_TABELA_REQUISICAO_PRODUTO);

        db.execSQL(SQL_CREATE_TABELA_MENSAGEM_CTR);

        // The documentos_* tables are linked only by matching text in their *_controle and
        // *_cd_empresa columns. Rows are not removed together, so a delete must be issued on each
        // table.
        db.execSQL(SQL_CREATE_TABELA_DOCUMENTO_MESTRE);
        db.execSQL(SQL_CREATE_TABELA_DOCUMENTO_PRODUTO);
        // documentos_vencimento.dcv_saldo is text, like the other amounts. Totals computed in SQL
        // need CAST, or the sum is taken from the numeric prefix of each string.
        db.execSQL(SQL_CREATE_TABELA_DOCUMENTOS_VENCIMENTO);

        // The key of operacao is opr_controle, not _id. A CursorAdapter, which requires an _id
        // column, needs an alias such as "opr_controle AS _id" in the query.
        db.execSQL(SQL_CREATE_TABELA_OPERACAO);

        // combinacao_produto keeps the position and reference as text. Ordering by cmp_sequencia
        // sorts lexically, so '2' comes after '10'.
        db.execSQL(SQL_CREATE_TABELA_COMBINACAO_PRODUTO);

        db.execSQL(SQL_CREATE_TABELA_PSIHTML);

        // In promocao, prm_data_inicial and prm_data_final are NOT NULL DEFAULT ''. An unset date
        // therefore reads as '', not null, and compares lower than any date string.
        db.execSQL(SQL_CREATE_TABELA_PROMOCAO);
        db.execSQL(SQL_CREATE_TABELA_PROMOCAO_PRODUTO);
        db.execSQL(SQL_CREATE_TABELA_PROMOCAO_CADASTRO);

        // rqf_data is NOT NULL DEFAULT '' rather than nullable like the other date columns, so
        // date range filters must also exclude ''.
        db.execSQL(SQL_CREATE_TABELA_REQUISICOES_FLEX);

        db.execSQL(SQL_CREATE_TABELA_CAD_ESP);

        // visita has no uniqueness rule on cadastro, colaborador and date. The same visit can be
        // inserted more than once unless the caller checks first.
        db.execSQL(SQL_CREATE_TABELA_VISITA);
        //-----------------------------------------------------------------
    }//onCreate

}
